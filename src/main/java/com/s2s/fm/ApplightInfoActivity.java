/*
 * Shows the App Light explanation as HTML-formatted text from a string resource. The back button
 * closes the screen.
 */
package com.s2s.fm;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.s2s.fm.utility.BaseActivity;

/**
 * Explains App Light, the training library opened from the menu of the hub.
 */
public class ApplightInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applight_info_activity);
		((TextView) findViewById(R.id.applight_info_tv)).setText(Html.fromHtml(getString(R.string.applight_info_text)));
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Zero animations make the screen disappear at once, with no exit transition.
				overridePendingTransition(0, 0);
			}
		});
	}
}
