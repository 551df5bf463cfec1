/*
 * Base screen that ties three note rows (regular, default and hidden) to the notes editor and
 * offers helpers that fetch away pitches and default note variables from the API. In onCreate each
 * row is bound through ViewHolderNote. A tap on a row's value opens AddNotesActivity for a result,
 * passing a type code (1 regular, 3 default, 2 hidden) with the current notes_value and
 * hidden_notes_value, so both strings go with every request. The regular and hidden rows start
 * collapsed, so only the default row shows at first. Network calls run only when
 * isNetworkConnected reports a connection, and their replies arrive through ResponseCallback
 * objects that keep the pitch arrays in fields.
 */
package com.s2s.fm.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.PitchEntity;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.utility.EdgeToEdgeBaseActivity;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

public class BaseActivity extends EdgeToEdgeBaseActivity {
    /**
     * Holders for the three note rows; they are built in onCreate, so they are null before it
     * runs.
     */
    public ViewHolderNote vNoteHolder;
    public ViewHolderNote vNoteDefaultHolder;
    public ViewHolderNote vNoteHiddenHolder;
    /**
     * Both strings start empty and are sent with every note click, whichever row was tapped, so
     * the editor always gets the full pair.
     */
    public String notes_value = "";
    public String hidden_notes_value = "";
    protected PitchEntity[] mHomePitchs;
    protected PitchEntity[] mAwayPitchs;
    /**
     * Keeps the last non-null home pitch array; a null response or a null result leaves the
     * earlier value in place.
     */
    protected ResponseCallback mHomePitchResponse = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData response) {
            if (response != null && response.getResult() != null) {
                PitchEntity[] mHomePitchObj = (PitchEntity[]) response.getResult();
                if (mHomePitchObj != null) {
                    mHomePitchs = mHomePitchObj;
                }
            }
        }
    };
    /**
     * Filled by the request getAwayPitches sends; as with the home callback, a null reply keeps
     * the previous array.
     */
    protected ResponseCallback mAwayPitchResponse = new ResponseCallback() {
        @Override
        public void responseCallBack(ResponseData response) {
            if (response != null && response.getResult() != null) {
                PitchEntity[] mAwayPitchObj = (PitchEntity[]) response.getResult();
                if (mAwayPitchObj != null) {
                    mAwayPitchs = mAwayPitchObj;
                }
            }
        }
    };

    /**
     * Returns true only when an active network exists and is connected; getActiveNetworkInfo gives
     * null when there is no network, which counts as offline.
     */
    protected boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are found with findViewById, so the content view holding note, note_default and
        // hidden_note must already be set when this runs.
        vNoteHolder = new ViewHolderNote(findViewById(R.id.note));


        vNoteHolder.getTextViewName().setText(getString(R.string.notes));

        vNoteHolder.getTextViewValue().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(BaseActivity.this, AddNotesActivity.class);
                    i.putExtra("type", 1);
                    i.putExtra("notes_values", notes_value);
                    i.putExtra("hidden_values", hidden_notes_value);
                    startActivityForResult(i, AddNotesActivity.REQUEST_CODE);
                }
            });



        // No name text is set for the default row here, so it keeps the label from its layout;
        // tapping it opens the editor with type 3.
        vNoteDefaultHolder = new ViewHolderNote(findViewById(R.id.note_default));

        vNoteDefaultHolder.getTextViewValue().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseActivity.this, AddNotesActivity.class);
                i.putExtra("type", 3);
                i.putExtra("notes_values", notes_value);
                i.putExtra("hidden_values", hidden_notes_value);
                startActivityForResult(i, AddNotesActivity.REQUEST_CODE);

            }
        });

        vNoteHiddenHolder = new ViewHolderNote(findViewById(R.id.hidden_note));


        vNoteHiddenHolder.getTextViewName().setText(getString(R.string.hidden_note));

        vNoteHiddenHolder.getTextViewValue().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseActivity.this, AddNotesActivity.class);
                i.putExtra("type", 2);
                i.putExtra("notes_values", notes_value);
                i.putExtra("hidden_values", hidden_notes_value);
                startActivityForResult(i, AddNotesActivity.REQUEST_CODE);

            }
        });

        // GONE collapses the regular and hidden rows so they take no space, which leaves only the
        // default note row on screen at start.
        vNoteHiddenHolder.getParent_ll().setVisibility(View.GONE);
        vNoteHolder.getParent_ll().setVisibility(View.GONE);
        hideSoftKeyboard(this);

    }

    protected void getAwayPitches() {
        if (isNetworkConnected()) {
            // A new APIFactory is made for each call; the reply goes to mAwayPitchResponse, which
            // stores the array.
            APIFactory applicationModel = new APIFactory(this);
            applicationModel.getAwayPitches(mAwayPitchResponse);
        }
    }

    /**
     * Requests the default note variables for selectedUserId and hands the reply to the caller's
     * callback; when offline the call is skipped and the callback is never invoked.
     */
    protected void initNoteApiCall(ResponseCallback mDefaultResponse, int selectedUserId) {
        if (isNetworkConnected()) {
            APIFactory applicationModel = new APIFactory(this);
            applicationModel.getDefaultVariableForNote(mDefaultResponse, selectedUserId);
        }
    }

    /**
     * hide the soft keyboard on initial loading
     */
    private void hideSoftKeyboard(Activity activity) {

        closeKeyboard();

    }

    /**
     * Close Keyboard
     */
    private void closeKeyboard() {
        // Only a focused view has a window token to hide the keyboard from; with nothing focused
        // the method does nothing.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }

    /**
     * Wraps one note row: from the given row view it looks up the name label, value label and
     * outer layout by fixed ids, so every row layout must contain noteproprtyname,
     * notepropertyValue and parent_ll_note.
     */
    public class ViewHolderNote {
        private TextView textViewName;
        private TextView textViewValue;
        private LinearLayout parent_ll;


        public ViewHolderNote(View v) {
            this.textViewName = (TextView) v.findViewById(R.id.noteproprtyname);
            this.textViewValue = (TextView) v.findViewById(R.id.notepropertyValue);
            this.parent_ll= (LinearLayout) v.findViewById(R.id.parent_ll_note);

        }

        public TextView getTextViewName() {
            return textViewName;
        }

        public TextView getTextViewValue() {
            return textViewValue;
        }
        public LinearLayout getParent_ll(){
            return  parent_ll;
        }
    }
}
