/*
 * Lets the user edit one description and returns it to the calling activity. The field opens with
 * the text from the DESCP extra, takes focus and asks for the soft keyboard. The save button sends
 * back the field's current text under the same DESCP key with RESULT_OK and closes the screen.
 */
package com.s2s.fm.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.s2s.fm.R;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.DialogUtil;

public class AddDescriptionActivity extends BaseActivity implements
		View.OnClickListener {
	public static final int REQUEST_CODE = 108;
	public static final String DESCP = "description";
	private EditText mDescrp;
	private String mDescrpValue = "";
	private Button vUserSave;
	private String mHiddenNotesValue = "";
	private int type_value = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_description_activity);
		// Without the extra, the field starts with the empty-string default.
		if (getIntent().getStringExtra(DESCP) != null) {
			mDescrpValue = getIntent().getStringExtra(DESCP);
		}
		vUserSave = (Button) findViewById(R.id.user_save);
		vUserSave.setOnClickListener(this);

		mDescrp = (EditText) findViewById(R.id.notes_values_et);
		mDescrp.setText(mDescrpValue);
		mDescrp.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is only a request, so the system may choose not to show the keyboard.
		inputMethodManager.showSoftInput(mDescrp,
				InputMethodManager.SHOW_IMPLICIT);
		
		((ImageView) findViewById(R.id.btn_menu))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.showActionDialog(AddDescriptionActivity.this,null);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_save:
			// Leaving any other way sets no result here, so the caller gets the default
			// RESULT_CANCELED.
			Intent returnIntent = new Intent();
			returnIntent.putExtra(DESCP, mDescrp.getText()
					.toString());
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
			break;
		}

	}
}
