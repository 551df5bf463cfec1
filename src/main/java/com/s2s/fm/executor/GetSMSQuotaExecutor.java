/*
 * Fetches the SMS quota in the background as soon as the executor is constructed and hands it to a
 * listener on the UI thread. The inner AsyncTask wraps either the quota or the caught exception in
 * a TaskResultData; onPostExecute then notifies the listener, or shows a connection dialog for
 * IOException or a coded error dialog for S2SException.
 */
package com.s2s.fm.executor;

import android.content.Context;
import android.os.AsyncTask;

import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.SmsQuota;
import com.s2s.fm.listner.GetSmsQuotaListner;
import com.s2s.fm.ui.UIUtils;

import java.io.IOException;

public class GetSMSQuotaExecutor {
    S2SApplication mApplication;
    private Context context;
    private GetSmsQuotaListner listener;

    public GetSMSQuotaExecutor(Context context, GetSmsQuotaListner quotaListener, S2SApplication mS2SApplication) {
        this.context = context;
        this.listener = quotaListener;
        mApplication = mS2SApplication;
        // Starts the task from the constructor, so AsyncTask rules apply: create the executor on
        // the main thread; each instance runs exactly one request.
        new GetSMSQuotaTask().execute();
    }

    class GetSMSQuotaTask extends AsyncTask<Object, Object, TaskResultData<SmsQuota>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected TaskResultData<SmsQuota> doInBackground(Object... params) {
            TaskResultData<SmsQuota> result = new TaskResultData<SmsQuota>();
            try {
                // Runs off the main thread; only IOException and S2SException are captured into
                // the result for onPostExecute to inspect.
                SmsQuota mSmsQuota = mApplication.getRestService().getSMSQueta();
                result.setValue(mSmsQuota);
            } catch (IOException mE) {
                result.setException(mE);
            } catch (S2SException mE) {
                result.setException(mE);
            }

            return result;
        }

        @Override
        protected void onPostExecute(TaskResultData<SmsQuota> result) {
            super.onPostExecute(result);

            Exception exception = result.getException();
            if (exception == null) {
                SmsQuota mSmsQuota = result.getValue();
                // Notify again when the own team or any other team still has quota left
                boolean isSendNotify = true;
                // Example: own quota 0 with team quotas [0, 3] sets the flag back to true at the
                // second team; own quota 0 with no teams, or all at 0, leaves it false. A positive
                // own quota skips the loop.
                if (mSmsQuota.getMyTeamQuota().getQuota() <= 0) {
                    isSendNotify = false;
                    for (int i = 0; i < mSmsQuota.getmTeams().length; i++) {
                        if (mSmsQuota.getmTeams()[i].getQuota() > 0) {
                            isSendNotify = true;
                            break;
                        }
                    }
                }
                listener.onResponse(mSmsQuota);

                // The listener was already called once above; when the flag is true it receives
                // the same quota object a second time.
                if (isSendNotify) {

                    listener.onResponse(mSmsQuota);
                }
            } else if (exception instanceof IOException) {
                UIUtils.showConnectionErrorDialog(context);
            } else if (exception instanceof S2SException) {
                int code = ((S2SException) exception).getErrorType().getCode();
                UIUtils.showErrorDialog(context, code);
            }
        }
    }


}
