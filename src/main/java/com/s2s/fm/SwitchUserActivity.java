/*
 * Lists the accounts stored on this device and the club accounts of the logged-in user, and
 * switches the session to another account. A switch runs as a chain. A click stores login and
 * password (and mUserId for a club) in fields, then LogoutTask ends the current session. On
 * success, clearLoginData clears the stored login, broadcasts a finish action and starts
 * LoginTask. LoginTask logs in with the stored fields, saves the session, records the account in
 * the local database and restarts at SponsorsActivity. setdata reloads both lists on every resume
 * and after a delete.
 */
package com.s2s.fm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.s2s.fm.adapter.ClubAdapter;
import com.s2s.fm.adapter.SwitchUserAdapter;
import com.s2s.fm.communication.ManagableUserSession;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.database.DatabaseHandler;
import com.s2s.fm.entity.Accounts;
import com.s2s.fm.entity.AddedUserInfo;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.Country;
import com.s2s.fm.entity.Login;
import com.s2s.fm.entity.SelectedTeam;
import com.s2s.fm.listner.DeleteUserClicked;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SwitchUserActivity extends BaseActivity implements View.OnClickListener {

    private S2SApplication application;
    private TextView mAddUserTv;
    private ListView listView;
    private ClubAdapter mClubAdapter;
    private Country country;
    private Context mContext;
    private ListView mClubLv;
    private ImageView homeMenu;
    private ManagableUserSession session;
    private DatabaseHandler mDb;
    private List<Accounts> mAccountsList;
    /**
     * Club account id picked in the club list and passed as the last argument of the login call.
     * It stays "" for switches made from the user list.
     */
    private String mUserId = "";
    private DatabaseHandler mDB;
    /**
     * Id of the user logged in when the switch started. It is captured before logout so that
     * LoginTask can still match it against stored parent ids afterwards.
     */
    String mTempUserCurrentId = "";
    private SwitchUserAdapter mSwitchUserAdapter;
    /**
     * Kept in the order built by setdata: entries for the current login first, other stored
     * accounts after, so list positions index into this order.
     */
    private final List<AddedUserInfo> mUserList = new ArrayList<AddedUserInfo>();
    /**
     * Credentials of the target account. They are set by the click handlers and read later by
     * LoginTask, so they must be assigned before LogoutTask starts.
     */
    private String login;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_user);
        mContext = this;

        application = (S2SApplication) getApplicationContext();
        session = application.getUserSession();

        listView = (ListView) findViewById(R.id.user_lv);
        mClubLv = (ListView) findViewById(R.id.club_lv);
        homeMenu = (ImageView) findViewById(R.id.btn_menu);
        homeMenu.setOnClickListener(this);
        mAddUserTv = (TextView) findViewById(R.id.add_user);
        mAddUserTv.setOnClickListener(this);

        addHeaderClub();

        mAccountsList = new ArrayList<Accounts>();
        // Club accounts come from the logged-in user's extras and are read once here; setdata does
        // not reload them.
        mAccountsList.addAll(Arrays.asList(application.getUserSession().getLoginUser().getExtras().getAccountsArray()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    List<AddedUserInfo> tempList = new ArrayList<AddedUserInfo>();
                    mTempUserCurrentId = "" + session.getLogin().getUser().getId();
                    tempList.addAll(mUserList);

                    AddedUserInfo userInfo = tempList.get(position);
                    // A switch goes ahead when the target's parent id equals the logged-in user's
                    // id, or when its parent id equals its own self id. Any other account only
                    // shows a message. Clicking the current login only logs.
                    if (!session.getUserLogin().equalsIgnoreCase(userInfo.getmUserId())) {

                        if (("" + session.getLoginUser().getId()).equalsIgnoreCase(userInfo.getmParentId())) {
                            login = userInfo.getmUserId();
                            password = userInfo.getmUserPassword();
                            new LogoutTask().execute();
                        } else if (userInfo.getmParentId().equalsIgnoreCase(userInfo.getmSelfUserId())) {
                            login = userInfo.getmUserId();
                            password = userInfo.getmUserPassword();
                            new LogoutTask().execute();
                        } else {
                            Toast.makeText(mContext, getString(R.string.You_cannot_switch_directly_to_a_third_person_), Toast.LENGTH_LONG).show();
                            Log.i("MIS", "You can switch to child user");
                        }

                    }else{
                        Log.i("MIS", "Same user");
                    }
                } catch (Exception e) {
                    Log.e("MIS", "Unable to switch user", e);
                }


            }
        });

        mClubLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header added by addHeaderClub, so list position n maps to
                // mAccountsList entry n - 1.
                mUserId = "" + mAccountsList.get(position - 1).getmUserId();
                mTempUserCurrentId = "" + session.getLogin().getUser().getId();
                List<AddedUserInfo> tempList = new ArrayList<AddedUserInfo>();
                tempList.addAll(mUserList);

                // For a different club account, it logs in again with the stored credentials of
                // the current login, so only the club id changes. If no stored entry matches the
                // current login, nothing happens.
                if (!mUserId.equalsIgnoreCase("" + session.getLogin().getUser().getId())) {

                    for (AddedUserInfo userInfo : mUserList) {
                        if (session.getUserLogin().equalsIgnoreCase(userInfo.getmUserId())) {
                            login = userInfo.getmUserId();
                            password = userInfo.getmUserPassword();
                            new LogoutTask().execute();
                            break;
                        }
                    }
                }
            }
        });

    }

    private void addHeaderClub() {
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.switch_club_header, mClubLv, false);
        // The header is added as not selectable, which is why club clicks subtract one from the
        // position.
        mClubLv.addHeaderView(viewGroup, null, false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu:
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.add_user:

                startActivity(AddUserActivity.getIntent(mContext));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the lists each time the activity shows, including on return from
        // AddUserActivity.
        setdata();

    }


    /**
     * Passed to SwitchUserAdapter so that a delete in the list reloads both lists.
     */
    private DeleteUserClicked mListner = new DeleteUserClicked() {
        @Override
        public void onDeleteBtnClickListner() {
            setdata();
        }
    };

    /**
     * Reads the stored accounts for the current login and user id, then moves entries whose user
     * id equals the current login to the front, keeping database order within each group. For
     * example, [B, A, C] with current login A becomes [A, B, C]. New adapters are created and
     * attached on every call.
     */
    private void setdata() {

        mUserList.clear();
        mDb = new DatabaseHandler(this);
        mUserList.addAll(mDb.getListContacts(session.getUserLogin(), "" + session.getLoginUser().getId()));


        List<AddedUserInfo> tempself = new ArrayList<AddedUserInfo>();
        List<AddedUserInfo> tempNotself = new ArrayList<AddedUserInfo>();

        // LoginTask later reads the country code from this, so setdata must have run before any
        // switch starts.
        country = application.getUserSession().getCountry();

        String currentMempId = "" + session.getUserLogin();
        for (int i = 0; i < mUserList.size(); i++) {
            if (currentMempId.equalsIgnoreCase(mUserList.get(i).getmUserId())) {
                tempself.add(mUserList.get(i));
            } else {
                tempNotself.add(mUserList.get(i));
            }
        }

        mUserList.clear();
        mUserList.addAll(tempself);
        mUserList.addAll(tempNotself);

        tempself.clear();
        tempNotself.clear();

        mSwitchUserAdapter = new SwitchUserAdapter(this, "" + session.getUserLogin(), mListner, session.getLoginUser().getPictureFilename(), application);
        listView.setAdapter(mSwitchUserAdapter);
        mClubAdapter = new ClubAdapter(this, application, "" + session.getLoginUser().getId());
        mClubLv.setAdapter(mClubAdapter);
        mClubAdapter.setList(mAccountsList);
        mSwitchUserAdapter.setList(mUserList);
    }

    /**
     * Logs in on a background thread with the login, password and mUserId fields. IOException and
     * S2SException are carried back in TaskResultData rather than thrown.
     */
    class LoginTask extends AsyncTask<Object, Object, TaskResultData<Login>> {

        private UIUtils.DimProgressDialog dialog;
        private String version;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new UIUtils.DimProgressDialog(mContext);
            dialog.show();
        }

        @Override
        protected TaskResultData<Login> doInBackground(Object... params) {

            TaskResultData<Login> result = new TaskResultData<Login>();
            try {
                result.setValue(((S2SApplication) getApplicationContext())
                        .getRestService().userLogin(
                                login, password,
                                "123", Locale.getDefault()
                                        .getLanguage(), country.getCountryCode(), mUserId));
            } catch (IOException e) {
                result.setException(e);
            } catch (S2SException e) {
                result.setException(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(TaskResultData<Login> result) {
            super.onPostExecute(result);
            dialog.dismiss();
            Exception e = result.getException();
            if (e == null) {
                S2SApplication application = (S2SApplication) getApplicationContext();
                ManagableUserSession session = application.getUserSession();
                // Stores the new login, app version name and credentials in the session, then
                // persists it with saveObject before the database and restart steps.
                application.getUserSession().updateLogin(result.getValue());// user info

                PackageInfo pInfo = null;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException er) {
                    er.printStackTrace();
                }
                version = pInfo.versionName;
                application.getUserSession().updateVersionName(version);
                session.updateUserLogin(login);
                session.updateUserPassword(password);
                Utils.saveObject(SwitchUserActivity.this, application.getUserSession());

                // Looks for a stored entry whose parent id equals the user id captured before the
                // switch. If one is found, the entry is updated with that parent id; otherwise a
                // new entry is added with the new user's id as parent. For example, switching away
                // from user 10 with an entry whose parent is "10" updates that entry with parent
                // "10".
                final List<AddedUserInfo> mUsersInfoList = new ArrayList<AddedUserInfo>();

                mDB = new DatabaseHandler(mContext);

                mUsersInfoList.addAll(mDB.getListContacts());
                boolean isExistingUser = false;
                String tempParentId = "";
                for (int k = 0; k < mUsersInfoList.size(); k++) {
                    if (mTempUserCurrentId.equalsIgnoreCase(mUsersInfoList.get(k).getmParentId())) {
                        tempParentId = mUsersInfoList.get(k).getmParentId();
                        isExistingUser = true;
                        break;
                    } else {
                        tempParentId = "";
                        isExistingUser = false;
                    }
                }

                if (!isExistingUser) {
                    mDB.addUserInfoContact(new AddedUserInfo(login, password, "" + session.getLoginUser().getId(), session.getLoginUser().getFirstName() + " " + session.getLoginUser().getLastName(), session.getLoginUser().getPictureFilename()
                            , "" + session.getLoginUser().getId()));
                } else {
                    mDB.updateUserInfoContact(new AddedUserInfo(login, password, tempParentId, session.getLoginUser().getFirstName() + " " + session.getLoginUser().getLastName(), session.getLoginUser().getPictureFilename()
                            , "" + session.getLoginUser().getId()));
                }

                Intent intent = new Intent(getApplicationContext(), SponsorsActivity.class);
                // CLEAR_TASK with NEW_TASK removes this activity and the rest of its task, so the
                // app restarts at SponsorsActivity for the new login.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("EXIT", true);
                intent.putExtra("activity_to_launch", true);
                startActivity(intent);
                return;
            }
            // A server error is shown as wrong credentials, and an IOException as a connection
            // error; the stored login was already cleared by clearLoginData.
            if (e instanceof S2SException) {
                UIUtils.openWarningDialog(SwitchUserActivity.this, getResources().getString(R.string.wrong_username_or_pswd));
            } else if (e instanceof IOException) {
                UIUtils.showConnectionErrorDialog(SwitchUserActivity.this);
            }
        }
    }

    /**
     * Runs only after a successful logout. It clears the stored login, resets the selected team to
     * all teams (id 0), saves the session, broadcasts the finish action, then starts LoginTask
     * with the fields set by the click.
     */
    private void clearLoginData() {
        S2SApplication application = (S2SApplication) getApplicationContext();
        application.getUserSession().updateLogin(null);
        application.getUserSession().updateSelectedTeam(
                new SelectedTeam(0, getString(R.string.select_team_all_teams)));
        Utils.saveObject(SwitchUserActivity.this, application.getUserSession());
        sendFinishActionToMain();
        new LoginTask().execute();
    }

    /**
     * Sends a broadcast with action finish_main_action and finish_flag true to any receiver
     * registered for that action.
     */
    protected void sendFinishActionToMain() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("finish_main_action");
        broadcastIntent.putExtra("finish_flag", true);
        sendBroadcast(broadcastIntent);
    }

    /**
     * First step of every switch. It shows a non-cancelable dialog while the server logout runs in
     * the background.
     */
    private class LogoutTask extends
            AsyncTask<Object, Object, TaskResultData<BaseResponse>> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SwitchUserActivity.this);
            dialog.setMessage(getResources().getString(R.string.logout));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected TaskResultData<BaseResponse> doInBackground(Object... params) {
            TaskResultData<BaseResponse> result = new TaskResultData<BaseResponse>();
            try {
                S2SApplication application = (S2SApplication) getApplicationContext();
                result.setValue(application.getRestService().logout());
            } catch (IOException e) {
                result.setException(e);
            } catch (S2SException e) {
                result.setException(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(TaskResultData<BaseResponse> result) {
            super.onPostExecute(result);
            dialog.dismiss();
            Exception e = result.getException();
            // Only a successful logout goes on to clearLoginData and the new login. On either
            // error the current session stays and the switch stops; server errors show the code
            // from the exception's error type.
            if (e == null) {
                clearLoginData();

            } else if (e instanceof IOException) {
                UIUtils.showConnectionErrorDialog(SwitchUserActivity.this);
            } else if (e instanceof S2SException) {
                S2SException exception = (S2SException) e;
                UIUtils.showErrorDialog(SwitchUserActivity.this, exception
                        .getErrorType().getCode());
            }
        }
    }

}
