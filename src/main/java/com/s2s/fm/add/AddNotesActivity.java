/*
 * Edits a visible note and a hidden note and returns both to the caller. The NOTES and
 * HIDDEN_NOTES extras fill the two fields. The TYPE extra decides what is shown: 1 hides the
 * hidden-note section, 2 hides the normal note section, and 3, which is also used when the extra
 * is missing, shows both. Save always returns both texts with RESULT_OK, whatever the type.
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
import android.widget.LinearLayout;

import com.s2s.fm.R;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.DialogUtil;

public class AddNotesActivity extends BaseActivity implements
		View.OnClickListener {
	public static final int REQUEST_CODE = 106;
	public static final String NOTES = "notes_values";
	public static final String HIDDEN_NOTES = "hidden_values";
	public static final String TYPE = "type";
	private EditText mNotes, mHiddenNotes;
	private String mNotesValue = "";
	private String mHiddenNotesValue = "";
	private Button vUserSave;
	private int type_value = 3;
	private LinearLayout hidden_ll, note_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_notes_activities);
		if (getIntent().getStringExtra(NOTES) != null) {
			mNotesValue = getIntent().getStringExtra(NOTES);
		}
		if (getIntent().getStringExtra(HIDDEN_NOTES) != null) {
			mHiddenNotesValue = getIntent().getStringExtra(HIDDEN_NOTES);
		}
		type_value = getIntent().getIntExtra(TYPE, 3);
		hidden_ll = (LinearLayout) findViewById(R.id.hidden_ll);
		note_ll = (LinearLayout) findViewById(R.id.note_ll);
		vUserSave = (Button) findViewById(R.id.user_save);
		vUserSave.setOnClickListener(this);
		mNotes = (EditText) findViewById(R.id.notes_values_et);
		mHiddenNotes = (EditText) findViewById(R.id.hidden_notes_values_et);

		mNotes.setText(mNotesValue);
		mHiddenNotes.setText(mHiddenNotesValue);
		// Focus and the keyboard request go to the normal note field before the type is applied.
		mNotes.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(mNotes,
				InputMethodManager.SHOW_IMPLICIT);

		((ImageView) findViewById(R.id.btn_menu))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.showActionDialog(AddNotesActivity.this, null);
					}
				});
		
		setvisiblities(type_value);
	}

	/**
	 * A value other than 1, 2 or 3 matches no case and leaves both sections visible.
	 */
	private void setvisiblities(int type_value) {
		switch (type_value) {
		case 1:
			hidden_ll.setVisibility(View.GONE);
			mHiddenNotes.setVisibility(View.GONE);
			break;
		case 2:
			note_ll.setVisibility(View.GONE);
			mNotes.setVisibility(View.GONE);
			break;
		case 3:
			// Both fields were already filled in onCreate, so this case changes nothing on screen.
			mNotes.setText(mNotesValue);
			mHiddenNotes.setText(mHiddenNotesValue);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_save:
			Intent returnIntent = new Intent();
			// A hidden field still holds its prefilled extra, so a note the user cannot see is
			// passed back unchanged; e.g. type 1 with HIDDEN_NOTES "x" returns "x".
			returnIntent.putExtra(NOTES, mNotes.getText().toString());
			returnIntent.putExtra(HIDDEN_NOTES, mHiddenNotes.getText()
					.toString());
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
			break;
		}
	}
}
