/*
 * Fetches the sponsor list on a background thread and, on the UI thread, places up to three
 * sponsor logos on the login form, with taps opening a full-screen detail image. doInBackground
 * calls the application's REST service and stores either the sponsors or the thrown exception in a
 * TaskResultData. onPostExecute lays out the logos only when no exception was stored. The host
 * field links loadBitmap and the detail dialog: each logo load sets it from the session country's
 * API URL, and the dialog uses it to build the absolute URL.
 */
package com.s2s.fm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.Country;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.entity.Sponsor;
import com.s2s.fm.net.HttpHost;
import com.squareup.picasso.Picasso;

import java.io.IOException;

final class SponsorsTask extends AsyncTask<Object, Object, TaskResultData<Sponsor[]>> {

	private Activity context;
	/**
	 * Assigned in loadBitmap, which always runs before click listeners are attached, so the detail
	 * dialog can rely on it.
	 */
	HttpHost host;
	private Country country;
	SponsorsTask(Activity _context) {
		context = _context;
	}

	@Override
	protected TaskResultData<Sponsor[]> doInBackground(Object... nothing) {
		TaskResultData<Sponsor[]> resultData = new TaskResultData<Sponsor[]>();
		try {
			S2SApplication application = (S2SApplication) context.getApplicationContext();
			Sponsor[] sponsors = application.getRestService().getSponsors();
			resultData.setValue(sponsors);
		} catch (S2SException e) {
			resultData.setException(e);
		} catch (IOException e) {
			resultData.setException(e);
		}
		return resultData;
	}

	@Override
	protected void onPostExecute(TaskResultData<Sponsor[]> result) {
		super.onPostExecute(result);
		// On failure, nothing on the form changes.
		if (result.getException() == null) {
			Sponsor[] sponsors = result.getValue();
			ImageView rightLogo = (ImageView) context.findViewById(R.id.login_form_right_logo);
			ImageView leftLogo = (ImageView) context.findViewById(R.id.login_form_left_logo);
			ImageView centerLogo = (ImageView) context.findViewById(R.id.login_form_center_logo);
			S2SApplication application = (S2SApplication) context.getApplication();
			Pathes pathes = application.getUserSession().getPathes();
			// Final so the anonymous click listener can capture it.
			final String imagePath = pathes.getImages();

			View.OnClickListener imageClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View imageView) {
					// The tag holds the sponsor's ad image name, so the detail path is the images
					// root followed by that name.
					String path = imagePath + (String) imageView.getTag();
					showSponsorDetailDialog(path);
				}
			};

			// Logos are filled in array order: one goes to the center, two go to left and right,
			// and three go to left, center and right. Any other length matches no case and leaves
			// the form untouched.
			switch (sponsors.length) {
			case 1:
				loadBitmap(imagePath + sponsors[0].getImageName(), centerLogo);
				centerLogo.setTag(sponsors[0].getActiveAddImageName());
				centerLogo.setOnClickListener(imageClickListener);

				break;
			case 2:
				loadBitmap(imagePath + sponsors[0].getImageName(), leftLogo);
				loadBitmap(imagePath + sponsors[1].getImageName(), rightLogo);
				leftLogo.setTag(sponsors[0].getActiveAddImageName());
				rightLogo.setTag(sponsors[1].getActiveAddImageName());
				leftLogo.setOnClickListener(imageClickListener);
				rightLogo.setOnClickListener(imageClickListener);
				break;
			case 3:
				loadBitmap(imagePath + sponsors[0].getImageName(), leftLogo);
				loadBitmap(imagePath + sponsors[1].getImageName(), centerLogo);
				loadBitmap(imagePath + sponsors[2].getImageName(), rightLogo);
				leftLogo.setTag(sponsors[0].getActiveAddImageName());
				centerLogo.setTag(sponsors[1].getActiveAddImageName());
				rightLogo.setTag(sponsors[2].getActiveAddImageName());
				rightLogo.setOnClickListener(imageClickListener);
				leftLogo.setOnClickListener(imageClickListener);
				centerLogo.setOnClickListener(imageClickListener);
				break;
			}
		}
	}

	private void showSponsorDetailDialog(final String url) {
		final Dialog sponsorDetailDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		sponsorDetailDialog.setContentView(R.layout.sponsor_detail_dialog);
		// Not cancelable, so only the close button below dismisses the dialog.
		sponsorDetailDialog.setCancelable(false);
		ImageButton closeButton = (ImageButton) sponsorDetailDialog.findViewById(R.id.sponsor_detail_close_button);
		closeButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sponsorDetailDialog.dismiss();
			}
		});
		// Loads the image after the dialog is showing, when its ImageView can be found. The URL is
		// the host's absolute path plus the images-root path passed in.
		sponsorDetailDialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface arg0) {
				ImageView detailImage = (ImageView) sponsorDetailDialog.findViewById(R.id.sponsor_detail);
				S2SApplication application = (S2SApplication) context.getApplication();
				Picasso.with(context).load(host.toAbsolutePath() + url).into(detailImage);
			}
		});
		sponsorDetailDialog.show();
	}

	/**
	 * Reads the session country again on each call and overwrites host. Picasso then loads the
	 * image into the view asynchronously.
	 */
	private void loadBitmap(String path, ImageView imageView){
		S2SApplication application = (S2SApplication)context.getApplication();
		country = application.getUserSession().getCountry();
		host = HttpHost.valueOf(country.getApiUrl());
		Picasso.with(context).load(host.toAbsolutePath() + path).into(imageView);
	}

}
