/*
 * Checks a second account's credentials and stores it as a switchable account of the logged-in
 * user. onClick rejects empty fields and the user's own login locally, so no server call is made
 * for those. Otherwise CheckCredentialsTask shows a progress dialog and calls the REST service off
 * the main thread. It returns the outcome wrapped in TaskResultData, and onPostExecute then shows
 * a connection error, shows a wrong-credentials warning, or saves the account to the local
 * database and closes the screen.
 */
package com.s2s.fm;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.s2s.fm.communication.ManagableUserSession;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.database.DatabaseHandler;
import com.s2s.fm.entity.AddUserValidation;
import com.s2s.fm.entity.AddedUserInfo;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.utility.BaseActivity;

import java.io.IOException;

/**
 * Adds another account to the accounts the logged-in user can switch to. The server checks the
 * user name and password first; a valid account is saved under the logged-in user as its parent,
 * which is what SwitchUserActivity lists and lets him switch to.
 */
public class AddUserActivity extends BaseActivity implements View.OnClickListener {

    private EditText mUserNameEt;
    private EditText mPasswordEt;

    /**
     * Builds the intent that opens this screen; it needs no extras.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, AddUserActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_user_activity);
        mUserNameEt = findViewById(R.id.user_name_et);
        mPasswordEt = findViewById(R.id.password_et);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.add_user_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            finish();
        } else if (v.getId() == R.id.add_user_button) {
            // The user name is trimmed, but the password is not, so leading or trailing spaces in
            // a password are sent as typed.
            String userName = mUserNameEt.getText().toString().trim();
            String password = mPasswordEt.getText().toString();
            ManagableUserSession session = ((S2SApplication) getApplication()).getUserSession();
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                UIUtils.openWarningDialog(this, getString(R.string.add_user_fill_in));
            } else if (userName.equalsIgnoreCase(session.getUserLogin())) {
                UIUtils.openWarningDialog(this, getString(R.string.add_user_already_logged_in));
            } else {
                // Each valid tap starts its own task; the progress dialog shown in onPreExecute
                // covers the screen while it runs.
                new CheckCredentialsTask(userName, password).execute();
            }
        }
    }

    private class CheckCredentialsTask extends AsyncTask<Void, Void, TaskResultData<AddUserValidation>> {

        private final String userName;
        private final String password;
        private UIUtils.DimProgressDialog dialog;

        CheckCredentialsTask(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new UIUtils.DimProgressDialog(AddUserActivity.this);
            dialog.show();
        }

        @Override
        protected TaskResultData<AddUserValidation> doInBackground(Void... params) {
            // Exceptions are stored in the result instead of being thrown, so the UI thread
            // decides what to show in onPostExecute.
            TaskResultData<AddUserValidation> result = new TaskResultData<AddUserValidation>();
            try {
                result.setValue(((S2SApplication) getApplicationContext()).getRestService().checkUsercredentials(userName, password));
            } catch (IOException e) {
                result.setException(e);
            } catch (S2SException e) {
                result.setException(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(TaskResultData<AddUserValidation> result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed first, before any warning dialog or toast appears.
            dialog.dismiss();
            Exception exception = result.getException();
            AddUserValidation user = result.getValue();
            // An IOException means the request failed to complete, so a connection error is shown
            // instead of a credentials warning.
            if (exception instanceof IOException) {
                UIUtils.showConnectionErrorDialog(AddUserActivity.this);
            } else if (exception != null || user == null || user.getId() == null) {
                UIUtils.openWarningDialog(AddUserActivity.this, getString(R.string.wrong_username_or_pswd));
            } else {
                // Concatenating with "" turns the logged-in user's id into a String, for example
                // 42 into "42".
                String parentId = "" + ((S2SApplication) getApplication()).getUserSession().getLoginUser().getId();
                // The stored record keeps the credentials, the parent id, a display name of first
                // and last name joined by a space, the picture file name and the account id.
                new DatabaseHandler(AddUserActivity.this).addUserInfoContact(new AddedUserInfo(userName, password, parentId,
                        user.getmFname() + " " + user.getmLname(), user.getmPictureFileName(), user.getId()));
                Toast.makeText(AddUserActivity.this, R.string.add_user_added, Toast.LENGTH_SHORT).show();
                // The screen closes only on success; after a warning the user can correct the
                // fields and try again.
                finish();
            }
        }
    }
}
