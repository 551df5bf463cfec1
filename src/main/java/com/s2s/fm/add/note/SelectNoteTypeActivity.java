/*
 * Offers three kinds of note, personal, team and club, and opens AddNote for the one tapped.
 * onCreate wires the three rows and the menu button, then requests the note options through
 * initApiCall. The callback makes a row visible for each type the response allows, and keeps the
 * participation options and responsible coaches. A tap forwards the chosen TypeOfActivity and
 * those two arrays to AddNote, then closes this screen.
 */
package com.s2s.fm.add.note;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.s2s.fm.R;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.addnote.AddNoteEntity;
import com.s2s.fm.entity.addnote.ResponsibleCoaches;
import com.s2s.network.ResponseCallback;

public class SelectNoteTypeActivity extends AddNoteBaseActivity implements View.OnClickListener {

    /**
     * Passed to AddNote under the "TypeOfActivity" extra to say which kind of note is being
     * created.
     */
    public enum TypeOfActivity {OWN, TEAM, CLUB};

    private RelativeLayout mAddTeamActivity;
    private RelativeLayout mAddPersonalActivity;
    private RelativeLayout mAddClubActivity;
    /**
     * Both arrays stay null until the response arrives, so a tap before then forwards null extras.
     */
    private String[] participant;
    private ResponsibleCoaches[] responsibleCoaches;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_select_note_type);
        mAddTeamActivity = (RelativeLayout) findViewById(R.id.other_activity_for_teams_rl);
        mAddPersonalActivity = (RelativeLayout) findViewById(R.id.other_activity_for_personal_rl);
        mAddClubActivity = (RelativeLayout) findViewById(R.id.other_activity_for_club_rl);
        mAddPersonalActivity.setOnClickListener(this);
        mAddTeamActivity.setOnClickListener(this);
        mAddClubActivity.setOnClickListener(this);

        // The menu button closes this screen without opening AddNote.
        ImageView mMenu = (ImageView) findViewById(R.id.btn_menu);
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                finish();

            }
        });
        // initApiCall is inherited from AddNoteBaseActivity; its result arrives in
        // mDefaultResponse.
        initApiCall(mDefaultResponse,0);


    }

    private ResponseCallback mDefaultResponse = new ResponseCallback() {

        @Override
        public void responseCallBack(ResponseData mData) {
            // Nothing changes when the response or its result is null.
            if (mData != null && mData.getResult() != null) {
                if (((AddNoteEntity) mData.getResult()) != null) {
                	participant =((AddNoteEntity) mData.getResult()).getParticipation_options();
                	responsibleCoaches=((AddNoteEntity) mData.getResult()).getResponsible_coaches();
                	
                	// Each non-null allowed type makes its row visible; this code never hides a
                	// row again.
                	if (((AddNoteEntity) mData.getResult()).getAllowed_types().getmCLUB() != null){
                		mAddClubActivity.setVisibility(View.VISIBLE);
                	}
                	
                	if (((AddNoteEntity) mData.getResult()).getAllowed_types().getmOWN() != null){
                		mAddPersonalActivity.setVisibility(View.VISIBLE);
                	}
                	
                	if (((AddNoteEntity) mData.getResult()).getAllowed_types().getmTEAM() != null){
                		mAddTeamActivity.setVisibility(View.VISIBLE);
                	}

                }

            }

        }
    };

    /**
     * Each branch starts AddNote with the chosen type and the stored arrays under "participant"
     * and "responsible". It then finishes, so back navigation skips this screen, and applies a
     * fade transition.
     */
    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.other_activity_for_teams_rl:
                i = new Intent(this, AddNote.class);
                i.putExtra("TypeOfActivity", TypeOfActivity.TEAM);
                i.putExtra("participant", participant);
                i.putExtra("responsible", responsibleCoaches);
                startActivity(i);
                finish();
                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.other_activity_for_personal_rl:
                i = new Intent(this, AddNote.class);
                i.putExtra("TypeOfActivity", TypeOfActivity.OWN);
                i.putExtra("responsible", responsibleCoaches);
                i.putExtra("participant", participant);
                startActivity(i);
                finish();
                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.other_activity_for_club_rl:
                i = new Intent(this, AddNote.class);
                i.putExtra("TypeOfActivity", TypeOfActivity.CLUB);
                i.putExtra("responsible", responsibleCoaches);
                i.putExtra("participant", participant);
                startActivity(i);
                finish();
                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

        }
    }
    
   
}
