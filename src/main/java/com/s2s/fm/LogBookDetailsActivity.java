/*
 * Shows the log-book detail layout and closes the screen when the menu button is tapped.
 */
package com.s2s.fm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.s2s.fm.utility.BaseActivity;

public class LogBookDetailsActivity extends BaseActivity implements View.OnClickListener {

	public ImageView homeMenu;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_book_detail_layout);

		mContext = this;

		homeMenu = (ImageView) findViewById(R.id.btn_menu);
		homeMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_menu:
			finish();
			// Passing 0 for both animations closes the screen with no transition animation.
			overridePendingTransition(0, 0);
			break;
		}
	}

}
