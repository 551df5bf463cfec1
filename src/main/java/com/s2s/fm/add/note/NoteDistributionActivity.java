/*
 * Asks where a note is distributed and returns the choices to the caller as an activity result.
 * The news and club calendar checkboxes are prefilled from int extras keyed by
 * AddNoteSelectTeamActivity's constants. They are returned under the same keys, as 1 or 0. The
 * team calendar row is always checked and locked, and it is not part of the result.
 */
package com.s2s.fm.add.note;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.utility.EdgeToEdgeBaseActivity;

public class NoteDistributionActivity extends EdgeToEdgeBaseActivity {


    public static final int REQUEST_CODE = 109;

    private CBViewHolder vhCreateNews;
    private CBViewHolder vhCreateClubCalendar;
    private CBViewHolder vhCreateTeamCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_note_distribution_layout);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        vhCreateNews = new CBViewHolder(findViewById(R.id.create_news_page));
        vhCreateNews.getTextView().setText(getString(R.string.shows_as_news_on_the_team_page_also));
        vhCreateNews.getCheckBox().setChecked(false);

        vhCreateClubCalendar =  new CBViewHolder(findViewById(R.id.create_club_calendar));
        vhCreateClubCalendar.getTextView().setText(getString(R.string.show_in_school));

        // These intent flags override the unchecked state set above; a missing extra reads as 0,
        // leaving the box unchecked.
        vhCreateNews.getCheckBox().setChecked(getIntent().getIntExtra(AddNoteSelectTeamActivity.RESULT_CREATE_AS_NEWS, 0)==1);
        vhCreateClubCalendar.getCheckBox().setChecked(getIntent().getIntExtra(AddNoteSelectTeamActivity.RESULT_CREATE_AS_CLUB, 0)==1);

        Button TeamBtn = (Button) findViewById(R.id.select_team_btn);


        vhCreateTeamCalendar =  new CBViewHolder(findViewById(R.id.team_calendar));
        vhCreateTeamCalendar.getTextView().setText(getString(R.string.team_calendar_of_all_the_club_members));
        vhCreateTeamCalendar.getCheckBox().setChecked(true);
        // Not clickable, so taps cannot clear the always-on team calendar row.
        vhCreateTeamCalendar.getCheckBox().setClickable(false);
        
        TeamBtn.setVisibility(View.VISIBLE);
        TeamBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();

                // Flags are returned under the same keys they were read from, as 1 for checked and
                // 0 otherwise.
                returnIntent.putExtra(AddNoteSelectTeamActivity.RESULT_CREATE_AS_NEWS, vhCreateNews.getCheckBox().isChecked() ? 1 : 0);
                returnIntent.putExtra(AddNoteSelectTeamActivity.RESULT_CREATE_AS_CLUB, vhCreateClubCalendar.getCheckBox().isChecked() ? 1 : 0);

                setResult(RESULT_OK, returnIntent);

                finish();

            }
        });
        
        // Back finishes without setResult, so no extras are delivered.
        ImageView mBackButton = (ImageView)findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }
       });



    }

    /**
     * Same row binding as in AddNoteSelectTeamActivity: the label and checkbox are found by the
     * propertyName and propertycb ids.
     */
    private class CBViewHolder {
        private TextView textView;
        private CheckBox checkBox;

        public CBViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.propertyName);
            checkBox = (CheckBox) view.findViewById(R.id.propertycb);
        }

        public TextView getTextView() {
            return textView;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }
    }

}
