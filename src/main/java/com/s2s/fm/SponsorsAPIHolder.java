/*
 * Fetches sponsor data through the network API factory and, once the callback fires, fills up to
 * three logo slots on the login form. callSponsorsApi starts the request with this object as the
 * ResponseCallback, and responseCallBack lays out the logos. Each logo is tagged with its
 * sponsor's ad image name, so a tap builds a path from the images root and opens a full-screen
 * detail dialog. The host field is shared state: loadBitmap sets it from the session's country API
 * URL, and the detail dialog later reads it to form the absolute image URL.
 */
package com.s2s.fm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.s2s.fm.entity.Country;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.Sponsor;
import com.s2s.fm.net.HttpHost;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;
import com.squareup.picasso.Picasso;

public class SponsorsAPIHolder implements ResponseCallback {

	private Activity context;
	/**
	 * Set by each loadBitmap call. Because logos are loaded before their click listeners are
	 * attached, a tap always finds this already set.
	 */
	HttpHost host;
	private Country country;

	SponsorsAPIHolder(Activity _context) {
		context = _context;
	}

	protected void callSponsorsApi(final String language, final String countryCode) {
		new APIFactory(context).getSponsors(this, language, countryCode);
	}

	@Override
	public void responseCallBack(ResponseData response) {
		// A failed request answers null and leaves the logos as they are.
		if (response != null && response.getResult() != null && (Sponsor[]) response.getResult() != null) {
			Sponsor[] sponsors = (Sponsor[]) response.getResult();
			ImageView rightLogo = (ImageView) context.findViewById(R.id.login_form_right_logo);
			ImageView leftLogo = (ImageView) context.findViewById(R.id.login_form_left_logo);
			ImageView centerLogo = (ImageView) context.findViewById(R.id.login_form_center_logo);
			S2SApplication application = (S2SApplication) context.getApplication();
			Pathes pathes = application.getUserSession().getPathes();
			// Captured as final so the click listener below can build the detail path from it.
			final String imagePath = pathes.getImages();
			View.OnClickListener imageClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View imageView) {
					// The tag is the ad image name set in the switch below, so the resulting path
					// is the images root followed by that name.
					String path = imagePath + (String) imageView.getTag();
					showSponsorDetailDialog(path);
				}
			};
			// Sponsors are placed in array order: one goes to the center, two go to left and
			// right, and three fill left, center and right. An empty array or one with more than
			// three entries matches no case, so no logo is loaded or made clickable.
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
		// The translucent, title-less theme lets the sponsor image cover the screen.
		final Dialog sponsorDetailDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		sponsorDetailDialog.setContentView(R.layout.sponsor_detail_dialog);
		// Because the dialog is not cancelable, back and outside touches are ignored and only the
		// close button dismisses it.
		sponsorDetailDialog.setCancelable(false);
		ImageButton closeButton = (ImageButton) sponsorDetailDialog.findViewById(R.id.sponsor_detail_close_button);
		closeButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sponsorDetailDialog.dismiss();
			}
		});
		// The image is loaded only once the dialog is showing, so the content view and its
		// ImageView already exist. The URL is the host's absolute path followed by the images-root
		// path built in the click listener.
		sponsorDetailDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {
				ImageView detailImage = (ImageView) sponsorDetailDialog.findViewById(R.id.sponsor_detail);
				S2SApplication application = (S2SApplication) SponsorsAPIHolder.this.context.getApplication();
				Picasso.with(context).load(host.toAbsolutePath() + url).into(detailImage);
			}
		});
		sponsorDetailDialog.show();
	}

	/**
	 * Re-reads the session country and rebuilds host on every call, so the last call decides which
	 * host the detail dialog uses. Picasso loads the image asynchronously into the given view.
	 */
	private void loadBitmap(String path, ImageView imageView) {
		S2SApplication application = (S2SApplication) context.getApplication();
		country = application.getUserSession().getCountry();
		host = HttpHost.valueOf(country.getApiUrl());
		Picasso.with(context).load(host.toAbsolutePath() + path).into(imageView);
	}

}
