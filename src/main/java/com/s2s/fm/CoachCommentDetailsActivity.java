package com.s2s.fm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.s2s.fm.utility.BaseActivity;

/**
 * Shows in full a comment that the details screens cut off: the extra "coach_comment" holds its
 * text, the optional "coach_comment_type" tells a coaches-only comment ("hidden") or a note's
 * comment ("note") from the coach's comment.
 */
public class CoachCommentDetailsActivity extends BaseActivity {

	public static final String EXTRA_COACH_COMMENT = "coach_comment";
	public static final String EXTRA_COACH_COMMENT_TYPE = "coach_comment_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_comment_details);

		String type = getIntent().getStringExtra(EXTRA_COACH_COMMENT_TYPE);
		TextView title = findViewById(R.id.title);
		if ("hidden".equals(type)) {
			title.setText(R.string.coach_comment_details_hidden_title);
		} else if ("note".equals(type)) {
			title.setText(R.string.coach_comment_details_note_title);
		} else {
			title.setText(R.string.coach_comment_details_title);
		}
		((TextView) findViewById(R.id.coach_comment_tv)).setText(getIntent().getStringExtra(EXTRA_COACH_COMMENT));

		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
