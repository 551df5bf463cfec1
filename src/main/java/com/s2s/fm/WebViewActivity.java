/*
 * Shows a web page in a full-screen WebView with a back button and a title picked from an integer
 * type. The static getIntent helper packs the URL and type into "mUrl" and "type" extras, which
 * getIntentData reads back in onCreate.
 */
package com.s2s.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.utility.BaseActivity;

public class WebViewActivity extends BaseActivity{
	
	private String mWebPath = "";
	private Context mContext;
	private int mtype=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		mContext = this;
		WebView webView = findViewById(R.id.webview);
		TextView title = findViewById(R.id.title);
		ImageView backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();							 
			}
		});

		// This must run before loadUrl, which uses the URL it reads.
		getIntentData();
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(mWebPath);
	    
	    
	    // A missing "type" extra reads as 0 and shows the privacy title; types 3 and 4 have their
	    // own titles, and any other value, e.g. 1 or 2, shows terms of use.
	    if (mtype == 0) {
			title.setText(mContext.getResources().getString(R.string.privacy_statement));
		    
		} else if(mtype == 3){
			title.setText(mContext.getResources().getString(R.string.address));
		}else if(mtype == 4){
			title.setText(mContext.getResources().getString(R.string.two_d_Animation));
		}else{
			title.setText(mContext.getResources().getString(R.string.terms_of_use));
		}
	    
	}
	
	private void getIntentData() {
		mWebPath = getIntent().getStringExtra("mUrl");
		mtype = getIntent().getIntExtra("type", 0);

	}
	
	/**
	 * The extra keys here must match the ones getIntentData reads.
	 */
	public static Intent getIntent(Context mContext, String mUrl,int mType) {
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("mUrl", mUrl);
		intent.putExtra("type", mType);
		return intent;
	}

	
}
