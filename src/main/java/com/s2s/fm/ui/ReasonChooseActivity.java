/*
 * Lets the user pick one absence reason and optionally type a comment, then returns the choice to
 * the calling activity. onCreate reads the incoming reason id, user, entry id, position and entry
 * type from the extras, turns the reason id into a list position and preselects it in
 * ReasonChooseAdapter. When the choose button is pressed, onClick turns the adapter's selected
 * position back into a reason id. It puts that id, the comment and the incoming extras into the
 * result intent, sets the result and finishes. The id-to-position mapping in onCreate and the
 * position-to-id mapping in onClick and the adapter must stay mirror images.
 */
package com.s2s.fm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.emoji2.widget.EmojiEditText;

import com.s2s.fm.R;
import com.s2s.fm.entity.AbsenceReason;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReasonChooseActivity extends BaseFragmentActivity implements View.OnClickListener{
    public static final String EXTRA_USER = "extra_user";
    public static final String EXTRA_ENTRY_ID = "extra_entry_id";
    public static final String EXTRA_REASON_ID = "extra_reason_id";
    public static final String EXTRA_POSITION_ID = "extra_position_id";
    public static final String EXTRA_ENTRY_TYPE = "extra_entry_type";
    public static final String EXTRA_COMMENT = "extra_comment";

    private Button btReasonChoose;

    private EmojiEditText tvReasonChoose;

    private LinearAdapterView< AbsenceReason > absenceReasonrView;
    private ReasonChooseAdapter reasonChooseAdapter;
    private List< AbsenceReason > reasonsList;
    /**
     * Position extra received from the caller; it is only echoed back in the result, never read
     * here.
     */
    private int mPosition = -1;

    /**
     * selected reason.
     */
    int selected;

    private int entryId;

    private ActivityType activityType;
    private User user;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.reason_choose );

        btReasonChoose = ( Button )findViewById( R.id.choose_btn );
        btReasonChoose.setOnClickListener( this );
        tvReasonChoose = ( EmojiEditText )findViewById( R.id.other_comment );
        reasonsList = new ArrayList< AbsenceReason >();

        (( ImageView ) findViewById( R.id.back_button ))
                .setOnClickListener( new View.OnClickListener() {

                    @Override
                    public void onClick( View arg0 ) {
                        finish();
                    }
                } );

        // The list holds the AbsenceReason constants in declaration order; removing index 0 drops
        // the first constant, so each later constant moves up one position.
        reasonsList.addAll( Arrays.asList( AbsenceReason.values() ) );

        reasonsList.remove( 0 );

        // Extras are required; getInt and getSerializable are called on the Bundle with no null
        // check.
        Bundle extras = getIntent().getExtras();
        int reasonId = 0;

        reasonId = extras.getInt( EXTRA_REASON_ID );
        mPosition = extras.getInt( EXTRA_POSITION_ID );
        user = ( User )extras.getSerializable( EXTRA_USER );
        entryId = extras.getInt( EXTRA_ENTRY_ID );
        activityType = ( ActivityType )extras
                .getSerializable( EXTRA_ENTRY_TYPE );
        // Turns the incoming reason id into a list position: 0 gives -1 (none), ids above 45 give
        // id/10 (e.g. 70 gives 7), 45 gives 4, and any other id gives id/10 - 1, e.g. 30 gives 2.
        if( reasonId > 45 ) {
            selected = reasonId / 10;
        }
        else if( reasonId == 0 ) {
            selected = -1;
        }
        else if( reasonId == 45 ) {// reason 45 maps to list position 4
            selected = 4;
        }
        else {
            selected = ( reasonId / 10 ) - 1;// e.g. reasonId 10 -> position 0
        }

        reasonChooseAdapter = new ReasonChooseAdapter( this,
                R.layout.reason_choose_item, reasonsList );

        // Must be set before the adapter is attached so the first render already checks the
        // preselected row.
        reasonChooseAdapter.setSelectedPosition( selected );
        absenceReasonrView = ( LinearAdapterView< AbsenceReason > )findViewById( R.id.reasonChooseList );
        absenceReasonrView.setAdapter( reasonChooseAdapter );
        reasonChooseAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
/**
 * Comment text sent back with the result; set from the comment box when the choose button is
 * pressed, and also by the add-comment dialog.
 */
String comment = "";

    @Override
    public void onClick( View v ) {
        if( v.getId() == R.id.choose_btn ) {

            comment = tvReasonChoose.getText().toString();
            final Intent intent = new Intent();
            // Reverse of the onCreate mapping: position 4 gives 45, positions above 4 give
            // position*10 (7 gives 70), and lower positions give position*10+10 (0 gives 10, 3
            // gives 40).
            if( reasonChooseAdapter.getSelectedPosition() != -1 ) {
                if( reasonChooseAdapter.getSelectedPosition() == 4 ) {
                    intent
                            .putExtra( EXTRA_REASON_ID, reasonChooseAdapter
                                    .getSelectedPosition() * 10 + 5 );
                }
                else if( reasonChooseAdapter.getSelectedPosition() > 4 ) {
                    intent.putExtra( EXTRA_REASON_ID, reasonChooseAdapter
                            .getSelectedPosition() * 10 );
                }
                else {
                    intent.putExtra( EXTRA_REASON_ID, reasonChooseAdapter
                            .getSelectedPosition() * 10 + 10 );
                }
                // The caller's own extras go back unchanged so it can match the result to the row
                // it opened this screen for.
                intent.putExtra( EXTRA_USER, user );
                intent.putExtra( EXTRA_ENTRY_ID, entryId );
                intent.putExtra( EXTRA_POSITION_ID, mPosition );
                intent.putExtra( EXTRA_ENTRY_TYPE, activityType );
                intent.putExtra( EXTRA_COMMENT, comment);

                setResult( RESULT_OK, intent );
            }
            else {
                // With no reason selected, a non-empty comment still counts as a choice and
                // returns RESULT_OK; an empty comment returns RESULT_CANCELED.
                if( !tvReasonChoose.getText().toString().isEmpty() ) {
                    // All item not chousen -> Other
                    if( reasonChooseAdapter.getSelectedPosition() != -1 ) {

                        if( reasonChooseAdapter.getSelectedPosition() == 4 ) {
                            intent.putExtra( EXTRA_REASON_ID,
                                    reasonChooseAdapter.getSelectedPosition() * 10 + 5 );
                        }
                        else if( reasonChooseAdapter.getSelectedPosition() > 4 ) {
                            intent.putExtra(
                                    EXTRA_REASON_ID,
                                    reasonChooseAdapter.getSelectedPosition() * 10 );
                        }
                        else {
                            intent.putExtra( EXTRA_REASON_ID,
                                    reasonChooseAdapter.getSelectedPosition() * 10 + 10 );
                        }

                    }
                    else {
                        // Reason id 0 stands for no listed reason, the same value that onCreate
                        // maps to -1.
                        intent.putExtra( EXTRA_REASON_ID, 0 );
                    }
                    intent.putExtra( EXTRA_USER, user );
                    intent.putExtra( EXTRA_ENTRY_ID, entryId );
                    intent.putExtra( EXTRA_POSITION_ID, mPosition );
                    intent.putExtra( EXTRA_ENTRY_TYPE, activityType );
                    intent.putExtra( EXTRA_COMMENT, tvReasonChoose.getText().toString() );
                    setResult( RESULT_OK, intent );
                }
                else {
                    setResult( RESULT_CANCELED, intent );
                }
            }

            // Both outcomes close the screen, so the caller receives the result set just above.
            finish();
        }

    }
    /**
     * Builds a translucent full-screen comment dialog. Its back button opens the action dialog and
     * its add button copies the text into the comment box.
     */
    private void showAddCommentDialog() {
        final Dialog addCommentDialog = new Dialog( this, android.R.style.Theme_Translucent_NoTitleBar );
        addCommentDialog.getWindow().getAttributes().windowAnimations = R.style.vertical_slide_animation;

        addCommentDialog.setContentView( R.layout.add_comment );
        // Asks for the soft keyboard to be shown as soon as the dialog's window appears.
        addCommentDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
        final EmojiEditText commentText = ( EmojiEditText )addCommentDialog.findViewById( R.id.comment_text );
        Button button = ( Button )addCommentDialog.findViewById( R.id.add_comment_button );
        ImageView backButton = ( ImageView )addCommentDialog.findViewById( R.id.back_button );
        backButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                DialogUtil.showActionDialog( ReasonChooseActivity.this, null );
            }
        } );
        button.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                comment = commentText.getText().toString();
                // Empty input leaves the comment box unchanged. Otherwise every non-ASCII
                // character is removed, emoji included, so "café" becomes "caf" before it is
                // copied.
                if(comment!=null&&comment.length()>0) {
                    comment = comment.replaceAll("[^\\p{ASCII}]","");
                tvReasonChoose.setText(comment);
                }
                addCommentDialog.dismiss();
            }
        } );
        addCommentDialog.show();

    }
}
