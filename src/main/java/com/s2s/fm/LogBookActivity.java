/*
 * Shows and edits the log-book entry for one event: three ratings (intensity, performance, shape)
 * chosen from full-screen list dialogs, plus a player comment and a coach comment. onResume loads
 * the stored entry through GetEventInfoTask until a response arrives. That response fills the
 * views, and its access info decides which ratings and comments can be edited. showDataDialog
 * builds a LogBookDataAdapter over the option strings and writes the tapped choice back into the
 * position fields. The save button runs AddEventInfoTask, which turns those positions back into
 * server values, posts them and closes the screen on success, while the session role hides or
 * shows the comment boxes.
 */
package com.s2s.fm;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.EventAccessType;
import com.s2s.fm.entity.EventReport;
import com.s2s.fm.entity.EventReportResponse;
import com.s2s.fm.entity.Role;
import com.s2s.fm.listner.GenericListnner;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.DialogUtil;

import java.io.IOException;

public class LogBookActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Adapter of the most recently opened choice dialog; the dialog's click callback reads this
     * field at click time to find the tapped row.
     */
    LogBookDataAdapter adapter;
    public static final String EVENT_REPORT = "event_report";
    public static final String HAS_COACH_COMMENT = "has_coach_comment";

    private Context mContext;
    private EventReport eventReport;
    private EventReportResponse eventReportResponse;

    private View notification_ll;

    private boolean coachNotification;

    /**
     * Used to convert between server rating values and option-array indexes in both directions: on
     * load the index is 11 minus the value, and on save a new pick is sent as 11 minus the
     * position. For example, a stored 3 shows option 8.
     */
    private int MAX_VALUE = 11;
    private int MAX_VALUE_SHAPE = 10;

    private ViewHolder viewHolder;

    private String[] intensityArray;
    /**
     * Holds the raw server value after a load, but an option-array index (row + 1) after a pick in
     * the dialog; is_intensity tells which. The shape and performance fields pair up the same way.
     */
    private int intensityPosition;
    private boolean is_intensity;

    private String[] shapeArray;
    private int shapePosition;
    private boolean is_shape;

    private String[] perfomanceArray;
    private int perfomancePosition;
    private boolean is_perfmance;
    /**
     * Set by any rating pick and cleared when save is tapped; the back button reads it to decide
     * whether to ask before leaving.
     */
    private boolean isDataChanged = false;

    /**
     * Session role, read once in onCreate and used again when the loaded response sets comment
     * visibility.
     */
    private Role userAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_book);
        mContext = this;

        // Both extras are read with no null check, so the launching intent must carry an extras
        // bundle. The EventReport read here is passed to both network calls.
        eventReport = getIntent().getExtras()
                .getParcelable(EVENT_REPORT);
        coachNotification = getIntent().getExtras().getBoolean(
                HAS_COACH_COMMENT, false);

        viewHolder = new ViewHolder();
        viewHolder.commentEditText = (EditText) findViewById(R.id.log_book_comment);
        viewHolder.commentTextView = (TextView) findViewById(R.id.log_book_comment_tv);
        viewHolder.notificationTextView = (TextView) findViewById(R.id.notification_tv);

        viewHolder.mainRootrl = (RelativeLayout) findViewById(R.id.bar);
        viewHolder.mTitle = (TextView) findViewById(R.id.select_country_text);

        viewHolder.intensitySelectedTextView = (TextView) findViewById(R.id.log_book_intensity_selected);
        viewHolder.perfomaceSelectedTextView = (TextView) findViewById(R.id.log_book_perfomance_selected);
        viewHolder.userNameTv = (TextView) findViewById(R.id.user_name_tv);
        // An event with no name shows an empty string instead of null.
        viewHolder.userNameTv
                .setText(eventReport.getmName()!=null?eventReport.getmName():"");

        S2SApplication application = (S2SApplication) getApplication();

        notification_ll = findViewById(R.id.notification_ll);

        viewHolder.shapeSelectedTextView = (TextView) findViewById(R.id.log_book_shape_selected);
        viewHolder.perfomanceRelativeLayout = (RelativeLayout) findViewById(R.id.log_book_perfomance);
        viewHolder.perfomanceRelativeLayout.setOnClickListener(this);
        viewHolder.intencityRelativeLayout = (RelativeLayout) findViewById(R.id.log_book_intensity);
        viewHolder.intencityRelativeLayout.setOnClickListener(this);
        viewHolder.shapeRelativeLayout = (RelativeLayout) findViewById(R.id.log_book_shape);
        viewHolder.shapeRelativeLayout.setOnClickListener(this);
        viewHolder.saveButton = (Button) findViewById(R.id.log_book_save);
        viewHolder.saveButton.setOnClickListener(this);

        viewHolder.commentCoachEditText = (EditText) findViewById(R.id.log_book_coach_comment);
        viewHolder.commentCoachTextView = (TextView) findViewById(R.id.log_book_coach_comment_tv);

        ImageView backButton = (ImageView) findViewById(R.id.back_button);

        // Only the COACH role shows the notification area; ALL does not.
        if (application.getUserSession().getAppalicationAccess().getRole() == Role.COACH) {
            notification_ll.setVisibility(View.VISIBLE);
        }

        // The notification text is shown only when the caller passed true for HAS_COACH_COMMENT.
        if (coachNotification) {
            viewHolder.notificationTextView.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks through the action dialog when a rating was picked or a comment box has
                // text; otherwise it closes right away.
                if (isAnyValueAdded()) {
                    DialogUtil.showActionDialog(LogBookActivity.this, null);
                } else {
                    finish();
                }
            }
        });

        // Element 0 of each array is the label for an unset rating (position 0); the choice dialog
        // lists only the remaining elements.
        intensityArray = getResources().getStringArray(R.array.intencity);
        shapeArray = getResources().getStringArray(R.array.shape);
        perfomanceArray = getResources().getStringArray(R.array.perfomance);

        userAccess = ((S2SApplication) mContext.getApplicationContext())
                .getUserSession().getAppalicationAccess().getRole();
        // The read-only comment views scroll, so long comments stay readable without growing the
        // layout.
        viewHolder.commentCoachTextView
                .setMovementMethod(new ScrollingMovementMethod());
        viewHolder.commentTextView
                .setMovementMethod(new ScrollingMovementMethod());
        // PLAYER hides the coach edit box, while COACH and ALL hide the player box and enable the
        // coach box. GetEventInfoTask applies visibility again once access info arrives.
        if (userAccess == Role.PLAYER) {
            viewHolder.commentCoachEditText.setVisibility(View.GONE);
        } else if (userAccess == Role.COACH || userAccess == Role.ALL) {
            viewHolder.commentEditText.setVisibility(View.GONE);
            viewHolder.commentCoachEditText.setEnabled(true);
        }

    }

    private boolean hasValues() {
        return getComment().length() > 0 || getCoachComment().length() > 0
                || intensityPosition != 0 || perfomancePosition != 0
                || shapePosition != 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches only while no response is stored, so coming back after a successful load does
        // not fetch again, while after a failed load each resume retries.
        if (eventReportResponse == null) {
            getEventInfo();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Returns true when a rating was picked since save was last tapped or either comment box has
     * text. Loaded comments fill these boxes, so an existing comment also counts.
     */
    private boolean isAnyValueAdded() {
        if (isDataChanged) {
            return true;
        }

        if (viewHolder.commentEditText.getText().length() > 0
                || viewHolder.commentCoachEditText.getText().length() > 0) {
            return true;
        }
        return false;
    }

    private void getEventInfo() {
        // Without an active connection no task starts and only the connection error dialog is
        // shown.
        if (isNetworkConnected()) {
            new GetEventInfoTask().execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }

    }

    /**
     * Returns the player box text, which is an empty string when the box is blank.
     */
    protected String getComment() {
        String comment = viewHolder.commentEditText.getText().toString();

        if (!comment.equals("")) {
            return comment.toString();
        } else
            return comment;
    }

    protected String getCoachComment() {
        String comment = viewHolder.commentCoachEditText.getText().toString();

        if (!comment.equals("")) {
            return comment.toString();
        } else
            return comment;
    }

    /**
     * Returns false when there is no active network at all, as well as when one exists but is not
     * connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.log_book_save:
                // Cleared before the upload starts, so after a failed save the back button asks
                // only if a comment box has text.
                isDataChanged = false;
                addEventReport();
                break;
            case R.id.log_book_intensity:
                // Once set, the save sends 11 - intensityPosition instead of the raw value. It is
                // set when a value is picked in the dialog.
                // Without a loaded response or access info, every rating is editable. Otherwise
                // the dialog opens only when that field's access is WRITE.
                if (eventReportResponse == null
                        || eventReportResponse.getAccess() == null) {
                    String tmpintensity = getString(R.string.intesity);
                    String tmpIntensityText = getString(R.string.how_physically_demanding);
                    // The position is passed minus one; showDataDialog turns it into the row to
                    // preselect.
                    showDataDialog(tmpintensity, intensityArray,
                            R.id.log_book_intensity, intensityPosition - 1,
                            tmpIntensityText);
                } else if (eventReportResponse.getAccess().getIntensity() == EventAccessType.WRITE) {
                    String tmpintensity = getString(R.string.intesity);
                    String tmpIntensityText = getString(R.string.how_physically_demanding);
                    showDataDialog(tmpintensity, intensityArray,
                            R.id.log_book_intensity, intensityPosition - 1,
                            tmpIntensityText);
                }

                break;
            case R.id.log_book_perfomance:
                // Same gate as intensity, but using the evaluation access field.
                if (eventReportResponse == null
                        || eventReportResponse.getAccess() == null) {
                    String tmpintensity = getString(R.string.how_well_did_you_do);
                    showDataDialog(getString(R.string.perfomance),
                            perfomanceArray, R.id.log_book_perfomance,
                            perfomancePosition - 1, tmpintensity);
                } else if (eventReportResponse.getAccess().getEvaluation() == EventAccessType.WRITE) {
                    String tmpintensity = getString(R.string.perfomance);
                    String tmpIntensityText = getString(R.string.how_well_did_you_do);
                    showDataDialog(tmpintensity, perfomanceArray,
                            R.id.log_book_perfomance, perfomancePosition - 1,
                            tmpIntensityText);
                }

                break;
            case R.id.log_book_shape:
                // Same gate as intensity, but using the shape access field.
                if (eventReportResponse == null
                        || eventReportResponse.getAccess() == null) {
                    String tmpintensity = getString(R.string.shape);
                    String tmpIntensityText = getString(R.string.how_fit_did_you_feel);
                    showDataDialog(tmpintensity, shapeArray,
                            R.id.log_book_shape, shapePosition - 1,
                            tmpIntensityText);
                } else if (eventReportResponse.getAccess().getShape() == EventAccessType.WRITE) {
                    String tmpintensity = getString(R.string.shape);
                    String tmpIntensityText = getString(R.string.how_fit_did_you_feel);
                    showDataDialog(tmpintensity, shapeArray,
                            R.id.log_book_shape, shapePosition - 1,
                            tmpIntensityText);
                }

                break;
            default:
                break;
        }
    }

    private void addEventReport() {
        if (isNetworkConnected()) {
            new AddEventInfoTask().execute();
        } else {
            UIUtils.showConnectionErrorDialog(this);
        }

    }

    /**
     * Opens the choice dialog for one rating. type is the id of that rating's row view and chooses
     * which fields a pick updates, and selected is the stored position minus one.
     */
    private void showDataDialog(String title, String[] data, final int type,
                                int selected, String mSubTitle) {
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.setContentView(R.layout.log_book_data);

        LinearAdapterView mAdapterView = (LinearAdapterView) dialog
                .findViewById(R.id.log_book_data);
        // Drops element 0, the unset label, so dialog row r maps to array index r + 1.
        String[] tmpData = new String[data.length - 1];
        System.arraycopy(data, 1, tmpData, 0, data.length - 1);

        GenericListnner onClickListner = new GenericListnner() {
            @Override
            public void OnClickedListner() {
                switch (type) {
                    case R.id.log_book_shape:
                        isDataChanged = true;
                        is_shape = true;
                        // Stores row + 1 as the array index. For example, tapping row 7 stores 8
                        // and shows shapeArray[8], and a later save sends 11 - 8 = 3.
                        shapePosition = adapter.getSelectedElementPosition() + 1;
                        viewHolder.shapeSelectedTextView
                                .setText(shapeArray[adapter
                                        .getSelectedElementPosition() + 1]);
                        dialog.dismiss();
                        break;
                    case R.id.log_book_perfomance:
                        isDataChanged = true;
                        is_perfmance = true;
                        // Same mapping as shape: row + 1 becomes the position and picks the label.
                        perfomancePosition = adapter
                                .getSelectedElementPosition() + 1;
                        viewHolder.perfomaceSelectedTextView
                                .setText(perfomanceArray[adapter
                                        .getSelectedElementPosition() + 1]);
                        dialog.dismiss();
                        break;
                    case R.id.log_book_intensity:
                        isDataChanged = true;
                        is_intensity = true;
                        // Same mapping again; the is_intensity flag set just above makes the save
                        // convert this position back with 11 minus it.
                        intensityPosition = adapter
                                .getSelectedElementPosition() + 1;
                        viewHolder.intensitySelectedTextView
                                .setText(intensityArray[adapter
                                        .getSelectedElementPosition() + 1]);
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }

            }

        };
        // For a loaded server value the preselected row is 9 - selected. For example, a stored
        // position 3 gives selected 2 and row 7, and no pick (selected -1) gives row 10. After a
        // pick in the dialog, selected is already the row.
        boolean picked = type == R.id.log_book_shape ? is_shape
                : type == R.id.log_book_perfomance ? is_perfmance : is_intensity;
        adapter = new LogBookDataAdapter(this, tmpData, picked ? selected : 9 - selected,
                onClickListner);
        mAdapterView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        TextView seperator = (TextView) dialog.findViewById(R.id.log_book_title);
        TextView searchTitle = (TextView) dialog
                .findViewById(R.id.log_book_data_title);
        TextView mSubTitleTV = (TextView) dialog
                .findViewById(R.id.log_book_data_sub_title);

        ImageView homeMenu = (ImageView) dialog.findViewById(R.id.log_book_back);
        // The back icon only closes the dialog and leaves the rating as it was.
        homeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The rating title fills both title views of the dialog.
        seperator.setText(title);
        mSubTitleTV.setText(mSubTitle);
        searchTitle.setText(title);
        dialog.show();
    }

    private class ViewHolder {

        public TextView commentTextView;
        public TextView notificationTextView;
        public TextView commentCoachTextView;
        public EditText commentEditText;
        public EditText commentCoachEditText;
        public TextView perfomaceSelectedTextView;
        public TextView shapeSelectedTextView;
        public TextView intensitySelectedTextView;
        public TextView userNameTv;
        public TextView mTitle;
        public RelativeLayout intencityRelativeLayout;
        public RelativeLayout perfomanceRelativeLayout;
        public RelativeLayout shapeRelativeLayout;
        public RelativeLayout mainRootrl;
        public Button saveButton;

    }

    /**
     * Fetches the stored entry off the main thread. IOException and S2SException are caught into
     * the result, so onPostExecute, on the main thread, chooses between filling the views and
     * showing an error dialog.
     */
    private final class GetEventInfoTask
            extends
            AsyncTask<Object, Object, TaskResultData<EventReportResponse>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TaskResultData<EventReportResponse> doInBackground(
                Object... params) {
            TaskResultData<EventReportResponse> taskResultData = new TaskResultData<EventReportResponse>();
            S2SApplication applicationContext = (S2SApplication) getApplication();
            try {
                taskResultData.setValue(applicationContext.getRestService()
                        .getEventReport(eventReport));
            } catch (IOException e) {
                taskResultData.setException(e);
            } catch (S2SException e) {
                taskResultData.setException(e);
            }
            return taskResultData;
        }

        @Override
        protected void onPostExecute(
                final TaskResultData<EventReportResponse> taskResultData) {
            super.onPostExecute(taskResultData);
            Exception exception = taskResultData.getException();
            if (exception == null) {
                // Storing the response stops onResume from fetching again and turns on the access
                // checks in onClick and in the save.
                eventReportResponse = taskResultData.getValue();
                intensityPosition = eventReportResponse.getIntensity();
                // A value of 0 shows the unset label at index 0, and any other value v shows index
                // 11 - v; for example, 4 shows index 7. The value must therefore make 11 - v a
                // valid index of the array.
                viewHolder.intensitySelectedTextView
                        .setText((intensityPosition == 0) ? intensityArray[intensityPosition]
                                : intensityArray[getRealValue(intensityPosition)]);
                perfomancePosition = eventReportResponse.getEvaluation();
                viewHolder.perfomaceSelectedTextView
                        .setText((perfomancePosition == 0) ? perfomanceArray[perfomancePosition]
                                : perfomanceArray[getRealValue(perfomancePosition)]);
                shapePosition = eventReportResponse.getShape();
                viewHolder.shapeSelectedTextView
                        .setText((shapePosition == 0) ? shapeArray[shapePosition]
                                : shapeArray[getRealValueShape(shapePosition)]);

                // The same text goes into both the edit box and the read-only view.
                viewHolder.commentEditText.setText(eventReportResponse
                        .getComments());
                viewHolder.commentTextView.setText(eventReportResponse
                        .getComments());
                viewHolder.commentCoachEditText
                        .setText(eventReportResponse.getmCoachcomments());
                viewHolder.commentCoachTextView
                        .setText(eventReportResponse.getmCoachcomments());
                // && binds tighter than ||. The first branch therefore hides the player box for
                // any role other than PLAYER, or when comment access is READ. The second branch is
                // reached only by a PLAYER without READ access, who gets the player box and loses
                // the coach box.
                if (eventReportResponse.getAccess() != null
                        && eventReportResponse.getAccess().getComment() == EventAccessType.READ
                        || userAccess != Role.PLAYER) {
                    viewHolder.commentEditText.setVisibility(View.GONE);
                } else if (eventReportResponse.getAccess() != null
                        && eventReportResponse.getAccess().getComment() == EventAccessType.WRITE
                        || userAccess == Role.PLAYER) {
                    viewHolder.commentEditText.setVisibility(View.VISIBLE);
                    viewHolder.commentCoachEditText.setVisibility(View.GONE);
                }
                // COACH and ALL never see the player edit box, whatever the access info says.
                if (userAccess == Role.COACH || userAccess == Role.ALL) {
                    viewHolder.commentEditText.setVisibility(View.GONE);
                }
            } else {
                // An IOException brings the connection dialog and an S2SException the error dialog
                // for its error code. eventReportResponse stays null, so the next resume retries.
                if (exception instanceof IOException) {
                    UIUtils.showConnectionErrorDialog(LogBookActivity.this,
                            true);
                } else if (exception instanceof S2SException) {
                    S2SException s2sException = (S2SException) exception;
                    UIUtils.showErrorDialog(LogBookActivity.this,
                            s2sException.getErrorType().getCode(), true);
                }
            }
        }
    }

    /**
     * Maps a server value to its option-array index and an index back to a value, since 11 - (11 -
     * v) = v.
     */
    private int getRealValue(int currevalue) {
        return MAX_VALUE - currevalue;
    }

    /**
     * Uses the same formula as getRealValue, subtracting from MAX_VALUE.
     */
    private int getRealValueShape(int currevalue) {
        return MAX_VALUE - currevalue;
    }

    /**
     * Posts the ratings and comments off the main thread and closes the screen when the post
     * succeeds.
     */
    private final class AddEventInfoTask extends
            AsyncTask<Object, Object, TaskResultData<BaseResponse>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Object... params) {
            TaskResultData<BaseResponse> taskResultData = new TaskResultData<BaseResponse>();
            S2SApplication applicationContext = (S2SApplication) getApplication();
            try {
                // A rating picked in this session is sent as 11 minus its position, and any other
                // rating as the loaded value unchanged. For example, an untouched loaded 3 is sent
                // as 3, and a pick of row 7 (position 8) is also sent as 3. Before any load or
                // pick the positions are 0.
                taskResultData.setValue(applicationContext.getRestService()
                        .addEventReport(eventReport,

                                String.valueOf(is_intensity ? MAX_VALUE - intensityPosition
                                        : intensityPosition),
                                String.valueOf(is_perfmance ? MAX_VALUE - perfomancePosition
                                        : perfomancePosition),
                                String.valueOf(is_shape ? MAX_VALUE - shapePosition
                                        : shapePosition),
                                (eventReportResponse != null
                                        && eventReportResponse.getAccess() != null ? (eventReportResponse
                                        .getAccess().getComment() == EventAccessType.WRITE) ? getComment()
                                        : ""
                                        : getComment()),
                                (eventReportResponse != null
                                        && eventReportResponse.getAccess() != null ? (eventReportResponse
                                        .getAccess().getComment() == EventAccessType.WRITE) ? getCoachComment()
                                        : ""
                                        : getCoachComment())));
            } catch (IOException e) {
                taskResultData.setException(e);
            } catch (S2SException e) {
                taskResultData.setException(e);
            }
            return taskResultData;
        }

        @Override
        protected void onPostExecute(
                final TaskResultData<BaseResponse> taskResultData) {
            super.onPostExecute(taskResultData);
            Exception exception = taskResultData.getException();
            // Failures are reported with the shared Error message and the screen stays open.
            if (exception != null) {

                com.s2s.fm.entity.Error.getInstance().getMessage();
                Toast.makeText(
                        getApplicationContext(), "" + com.s2s.fm.entity.Error.getInstance()
                                .getMessage(), Toast.LENGTH_SHORT).show();
                if (exception instanceof IOException) {

                } else if (exception instanceof S2SException) {

                }
                return;
            }
            // Runs only on success.
            finish();
        }
    }
}
