/*
 * Lets the signed-in user change their password. Tapping save checks the three fields, stores
 * their text in fields and starts ChangePasswordTask, which calls the REST service off the main
 * thread and returns either the response or the caught exception in a TaskResultData. On success
 * the new password is written into the user session, the session is saved and the screen closes;
 * on failure a toast shows the error and the screen stays open.
 */
package com.s2s.fm.ui;

import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.utility.util.Utils;

import java.io.IOException;

//This is ChangePassword Activity where user can change his password
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener,ComponentCallbacks2 {

    /**
     * Must be created after setContentView, since its constructor looks up the views.
     */
    private ViewHolder mHolder;
    /**
     * Copied from the inputs before the task starts, so the background thread reads fixed values.
     */
    private String mOldPwd;
    private String mNewPwd;
    private String mConfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
        mHolder = new ViewHolder(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save://Save button click
                // Saving needs all three fields non-empty and new equal to confirm; if any check
                // fails, nothing happens and no message is shown.
                if(mHolder.mOldPassword.getText().toString().length() > 0 ){
                    if(mHolder.mNewPassword.getText().toString().length() > 0 ){
                        if(mHolder.mConfirmPassword.getText().toString().length() > 0 ){
                            if(mHolder.mNewPassword.getText().toString().equals(mHolder.mConfirmPassword.getText().toString())){
                                mOldPwd=mHolder.mOldPassword.getText().toString();
                                mNewPwd=mHolder.mNewPassword.getText().toString();
                                mConfirmPwd=mHolder.mConfirmPassword.getText().toString();
                                new ChangePasswordTask().execute();
                            }
                        }
                    }
                }
                break;
            case R.id.btn_menu:
                this.finish();//Back button click
                break;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    /**
     * Inner, not static, so it can call the activity's findViewById; the activity serves as both
     * the save and the back listener.
     */
    class ViewHolder {

        private ImageView mBackBtn;
        private Button mSaveBtn;
        private EditText mOldPassword;
        private EditText mNewPassword;
        private EditText mConfirmPassword;

        public ViewHolder(final View.OnClickListener listener) {
            mBackBtn = (ImageView) findViewById(R.id.btn_menu);
            mSaveBtn = (Button) findViewById(R.id.save);
            mOldPassword = (EditText) findViewById(R.id.old_password);
            mNewPassword = (EditText) findViewById(R.id.new_password);
            mConfirmPassword = (EditText) findViewById(R.id.new_password_confirm);
            mSaveBtn.setOnClickListener(listener);
            mBackBtn.setOnClickListener(listener);
        }
    }
    private class ChangePasswordTask extends AsyncTask<Object, Object, TaskResultData<BaseResponse>> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Object... param) {
            TaskResultData<BaseResponse> ret = new TaskResultData<BaseResponse>();
            try {
                S2SApplication application = (S2SApplication)getApplicationContext();
                BaseResponse response = application.getRestService().ChangePassword(mOldPwd, mNewPwd, mConfirmPwd);
                ret.setValue(response);
            } catch (IOException ex) {
                ret.setException(ex);
            } catch (S2SException ex) {
                ret.setException(ex);
            }

            return ret;
        }

        @Override
        protected void onPostExecute(TaskResultData<BaseResponse> result) {
            super.onPostExecute(result);
            Exception ex = result.getException();
            // Success is judged only by the absence of an exception; the response value is not
            // inspected.
            if (ex == null) {
                S2SApplication application =  (S2SApplication)getApplicationContext();
                // The session is changed before it is saved, so the saved copy holds the new
                // password.
                application.getUserSession().updateUserPassword(mNewPwd);
                Utils.saveObject(ChangePasswordActivity.this, application.getUserSession());
                Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.information_has_saved), Toast.LENGTH_LONG).show();
                finish();
            } else if (ex instanceof IOException) {
                // On a network error the screen stays open so the user can retry.
                String message = ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ex.toString();
                // A null localized message falls back to toString(), which still names the
                // exception class.
                Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_LONG).show();
            } else if (ex instanceof S2SException) {
                // Service errors show the message carried by S2SException.
                Toast.makeText(ChangePasswordActivity.this, ((S2SException)ex).getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
