/*
 * Loads the club's sponsors in the background and shows up to three logos, left, center and right,
 * each opening a full-screen detail dialog when tapped. Tapping the image in the dialog opens the
 * sponsor's URL in a viewing activity. Logos and detail images go through the application's shared
 * image fetcher. Its early-exit flag is switched with the fragment's resume and pause. The load
 * task is started from onCreateView and cancelled with the view.
 */
package com.s2s.fm.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.s2s.fm.FragmentUtils;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.Sponsor;

import java.io.IOException;

public class SponsorsFragment extends Fragment implements View.OnClickListener {

	private ViewHolder viewHolder;

	private SponsorsLoadTask sponsorsLoadTask;

	/**
	 * Lets the shared image fetcher resume work that onPause told it to abandon.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((S2SApplication) getActivity().getApplication()).getImageFether()
				.setExitTasksEarly(false);
	}

	/**
	 * Makes pending image loads stop early while the fragment is not visible and flushes the
	 * fetcher's cache.
	 */
	@Override
	public void onPause() {
		super.onPause();
		S2SApplication application = (S2SApplication) getActivity().getApplication();
		application.getImageFether().setExitTasksEarly(true);
		application.getImageFether().flushCache();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sponsors_logos, container, false);
		viewHolder = new ViewHolder(view);
		loadSponsors();
		return view;
	}

	private void loadSponsors() {
		
		// Without a network connection no task is started, and the logo views stay empty for the
		// life of this view.
		if (FragmentUtils.isNetworkConnected(getActivity())) {
			sponsorsLoadTask = new SponsorsLoadTask();
			sponsorsLoadTask.execute();
		}
	}

	/**
	 * Cancelling an unfinished task makes onPostExecute return early, so no views from the
	 * destroyed layout get bound.
	 */
	@Override
	public void onDestroyView() {
		if (sponsorsLoadTask != null
				&& sponsorsLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			sponsorsLoadTask.cancel(true);
		}
		super.onDestroyView();
	}

	/**
	 * Sponsor click listener.
	 */
	@Override
	public void onClick(final View v) {
		// The tag is the Sponsor that bindSponsorView stored on the logo view.
		showSponsorDetailDialog((Sponsor) v.getTag());
	}

	private void showSponsorDetailDialog(final Sponsor sponsor) {
		final Dialog sponsorDetailDialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams WMLP = sponsorDetailDialog.getWindow()
				.getAttributes();
		// The slide animation is set on the window attributes before the content and show call.
		WMLP.windowAnimations = R.style.vertical_slide_animation;

		sponsorDetailDialog.setContentView(R.layout.sponsor_detail_dialog);
		ImageButton closeButton = (ImageButton) sponsorDetailDialog
				.findViewById(R.id.sponsor_detail_close_button);
		 final ImageView sponsorAdImage = (ImageView) sponsorDetailDialog
				.findViewById(R.id.sponsor_detail);
		
		sponsorAdImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getUrl()));
				startActivity(intent);
				
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				sponsorDetailDialog.dismiss();
			}
		});

		sponsorDetailDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// The detail image loads only once the dialog is showing; its path is the
				// session's image base path followed by the sponsor's image name.
				final String imagePath = getImagePath() + sponsor.getImageName();
				((S2SApplication) getActivity().getApplication()).getImageFether().loadImage(imagePath, sponsorAdImage);				
			}
		});

		sponsorDetailDialog.show();
	}

	/**
	 * Binds bitmap to the specified image view.
	 * 
	 * @param imagePath
	 *            The path of the image to bind.
	 * @param logoView
	 *            The image view to bind to.
	 */
	private void loadBitmap(String imagePath, final ImageView logoView) {
		((S2SApplication) getActivity().getApplication()).getImageFether().loadImage(imagePath, logoView);
	}
	
	/**
	 * Base image location from the current user session; image names are appended directly to it.
	 */
	private String getImagePath() {
		return ((S2SApplication) getActivity().getApplication()).getUserSession()
				.getPathes().getImages();
	}

	/**
	 * View holder.
	 */
	private static final class ViewHolder {

		private final ImageView rightSponsor;

		private final ImageView centerSponsor;

		private final ImageView leftSponsor;

		private ViewHolder(final View v) {
			rightSponsor = (ImageView) v.findViewById(R.id.login_form_right_logo);
			leftSponsor = (ImageView) v.findViewById(R.id.login_form_left_logo);
			centerSponsor = (ImageView) v
					.findViewById(R.id.login_form_center_logo);
		}
	}

	/**
	 * 
	 * Sponsors asynchronous loader.
	 */
	private final class SponsorsLoadTask extends AsyncTask<Object, Object, TaskResultData<Sponsor[]>> {

		@Override
		protected TaskResultData<Sponsor[]> doInBackground(final Object... params) {
			TaskResultData<Sponsor[]> result = new TaskResultData<Sponsor[]>();
			try {
				// Failures of the REST call are stored in the result instead of thrown, so the UI
				// thread can decide what to do; only S2SException and IOException are caught.
				result.setValue(((S2SApplication) getActivity()
						.getApplicationContext()).getRestService()
						.getSponsors());
			} catch (S2SException e) {
				result.setException(e);
			} catch (IOException e) {
				result.setException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(final TaskResultData<Sponsor[]> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			if (result.getException() == null) {
				Sponsor[] sponsors = result.getValue();
				// Three sponsors fill left, center and right in array order; two use left and
				// right and leave the center empty; one goes to the center. Zero or more than
				// three bind nothing.
				switch (sponsors.length) {
				case 3: {
					bindSponsorView(viewHolder.leftSponsor, sponsors[0]);
					bindSponsorView(viewHolder.centerSponsor, sponsors[1]);
					bindSponsorView(viewHolder.rightSponsor, sponsors[2]);
					break;
				}
				case 2: {
					bindSponsorView(viewHolder.leftSponsor, sponsors[0]);
					bindSponsorView(viewHolder.rightSponsor, sponsors[1]);
					break;
				}
				case 1: {
					bindSponsorView(viewHolder.centerSponsor, sponsors[0]);
					break;
				}
				}
			}
		}

		/**
		 * Stores the sponsor as the view's tag for onClick, makes the fragment the click listener
		 * and starts loading the logo image.
		 */
		private void bindSponsorView(final ImageView logoView, final Sponsor sponsor) {
			logoView.setTag(sponsor);
			logoView.setOnClickListener(SponsorsFragment.this);
			final String imagePath = getImagePath()
					+ sponsor.getImageName();
			loadBitmap(imagePath, logoView);
		}
	}
}
