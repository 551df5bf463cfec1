/*
 * Shows a match's line-up and lets the user change it. On every start it fetches the match from
 * the REST service. It splits the players into a playing list and a not-playing list, plus a
 * members list of players who have not answered yes. The three lists are handed to their adapters
 * once in onCreate, then cleared and refilled in place, with notifyDataSetChanged called after
 * each change. Position dialogs, substitution callbacks, the yes/dash/no quick action and the
 * reason-chooser result each run an AsyncTask against RestService, and most of these reload the
 * match on success. The sort order chosen for a match is saved under its id and reapplied after
 * each load.
 */
package com.s2s.fm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.BaseResponse;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.Participation.PresentType;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.ReasonChooseActivity;
import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.members.MatchMembersArrayAdapter;
import com.s2s.fm.ui.members.ParticipiationClickListener;
import com.s2s.fm.ui.quickaction.ActionItem;
import com.s2s.fm.ui.quickaction.ParticipationDialogClickListener;
import com.s2s.fm.ui.quickaction.QuickAction;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.file.MatchManagerPreferences;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as the callback target for the line-up adapters (position and user clicks), the
 * participation quick action and the members list, so the adapters report every user action back
 * here.
 */
public class StartLineUpActivity extends BaseFragmentActivity implements View.OnClickListener,
                                                                         StartLineUpAdapter.UpdateUserPosition, ParticipationDialogClickListener,
                                                                         ParticipiationClickListener, LinearAdapterView.OnItemClickListener<User>,
                                                                         StartLineUpAdapter.UserClicked {

  /**
   * True only when the session role is COACH. It is set in onCreate and passed to
   * MatchMembersArrayAdapter.
   */
  protected boolean                mUserCanSeePlayersStatus;
  /**
   * Sent with the reason-chooser request in onNoClicked and checked again in onActivityResult to
   * recognise its result.
   */
  public static final int          REASON_CHOOSE_REQUEST_CODE = 1;
  private ViewHolder               viewHolder;
  private static final String      TAG                        = "StartLineUpActivity";
  /**
   * Backing list of the playing adapter. DataLoadTask clears and refills it, and
   * updateUserPosition moves users between it and outUserList.
   */
  private List<User>               inUsersList;
  /**
   * Backing list of the not-playing adapter. Members with uniform number 16 or 17 are put here on
   * each load.
   */
  private List<User>               outUserList;
  private int                      playerPosition             = 0;
  private BaseAdapter              inBaseAdapter;
  private BaseAdapter              outBaseAdapter;
  /**
   * Labels shown in the position dialog. They are filled by prepareWheelItems, which must run
   * before the dialog opens.
   */
  private String[]                 playerPositionsItems_set;
  /**
   * Parallel to playerPositionsItems_set: the label at index i sends value i from this array. For
   * example, picking the third label sends playerPositionsIndexValue[2]. Both arrays must have the
   * same length.
   */
  private int[]                    playerPositionsIndexValue;
  /**
   * The three STATUS values are the action ids of the quick-action items. showPartChooser maps
   * them to PresentType dash, N and Y.
   */
  public final static int          STATUS_PART_NA             = -1;
  public final static int          STATUS_PART_NO             = 0;
  public final static int          STATUS_PART_YES            = 1;
  public static final String       MATCH_ID                   = "match_id";
  public static final String       MATCH_STATE                = "match_state";
  private boolean                  mCanSetPresence            = false;
  private boolean                  mCanRegister               = false;
  private Context                  mContext;
  private QuickAction              quickAction;
  private boolean                  mIsReasonActivityCalled;
  /**
   * Members list content: players who did not answer Y, ordered by filterMember. The positions
   * passed from the quick action and from the reason result index into this list.
   */
  private List<User>               mMembers;
  private LinearAdapterView<User>  membersList;
  private MatchMembersArrayAdapter matchMembersArrayAdapter;
  private TextView                 noParticipants;
  private TextView                 info01;
  private TextView                 info02;

  /**
   * Opens the position dialog for the tapped user. Only mUser and the chosen list index reach the
   * request sent from that dialog.
   */
  @Override
  public void userClicked( int userId, int playerPosition, List<User> usersList, User mUser ) {
    showPopupPostion( userId, playerPosition, usersList, true, mUser );
  }

  /**
   * Player array from the last successful load. It is null until then, which is why quick
   * registration is ignored before the first load.
   */
  private User[] players;

  /**
   * Rebuilds the quick action with all three choices on every tap, then anchors it to the tapped
   * row.
   */
  @Override
  public void onParticipiationClick( View view, User user, int position ) {
    initQuickAction( true );
    showPartChooser( view, user, position );

  }

  /**
   * Builds a new QuickAction holding yes, then an optional dash item (NA id, empty label), then
   * no. When isShow is false, the dash item is left out and hideDescVisiblity is called instead.
   */
  private void initQuickAction( boolean isShow ) {
    quickAction = new QuickAction( this, 0 );
    ActionItem yesItem = new ActionItem( STATUS_PART_YES, getString( R.string.yes ), getResources()
        .getDrawable( R.drawable.yes_selector ) );
    quickAction.addActionItem( yesItem );
    S2SApplication application = ( ( S2SApplication ) getApplication().getApplicationContext() );
    if ( isShow ) {
      ActionItem naItem = new ActionItem( STATUS_PART_NA, "", getResources().getDrawable( R.drawable.minus_selector ) );
      quickAction.addActionItem( naItem );
    } else
      quickAction.hideDescVisiblity();
    ActionItem noItem = new ActionItem( STATUS_PART_NO, getString( R.string.no ), getResources().getDrawable( R.drawable.no_selector ) );
    quickAction.addActionItem( noItem );

  }

  /**
   * On a pick, the answer is forwarded to the matching on*Clicked handler. The local mMembers
   * entry at position is then updated right away, so the list shows the new state before the
   * server replies.
   */
  private void showPartChooser( View view, final User user, final int position ) {
    quickAction.setOnActionItemClickListener( new QuickAction.OnActionItemClickListener() {
      @Override
      public void onItemClick( QuickAction source, int pos, int actionId ) {
        if ( actionId == STATUS_PART_YES ) {
          onYesClicked( user, position );
          // For a no answer, the local type is set to N here even though the server call waits for
          // the reason screen. If that screen is cancelled, the entry stays N locally.
          mMembers.get( position ).getParticipation().setPresentType( PresentType.Y );
        } else if ( actionId == STATUS_PART_NA ) {
          onNAClicked( user, position );
          mMembers.get( position ).getParticipation().setPresentType( PresentType.dash );
        } else if ( actionId == STATUS_PART_NO ) {
          onNoClicked( user, position );
          mMembers.get( position ).getParticipation().setPresentType( PresentType.N );
        }
      }
    } );
    // The offset is scaled by screen density: on a 2.0 density screen it is 32.0.
    quickAction.show( view.findViewById( R.id.memberStatus ), getResources().getDisplayMetrics().density * 16.0F );
  }

  /**
   * These four buckets are shared scratch lists for filterMember. They are cleared at the start of
   * every call, so their content only matters during that call.
   */
  private List<User> mYesAnswerMember                = new ArrayList<User>();
  private List<User> mNoAnswerMember                 = new ArrayList<User>();
  private List<User> mUNExpectedMember               = new ArrayList<User>();
  private List<User> mWaitAnswerMember               = new ArrayList<User>();
  private Set<MatchState>           matchStates = new HashSet<MatchState>();

  /**
   * Adds four match states to a HashSet, so calling it again adds no duplicates.
   */
  public void initMatchStates() {
    matchStates.add( MatchState.STARTED_FIRST_HALF );
    matchStates.add( MatchState.STARTED_SECOND_HALF );
    matchStates.add( MatchState.ENDED_FIRST_HALF );
    matchStates.add( MatchState.ENDED );
  }

  // Member variables
  private MatchState      matchState;
  /**
   * Id of the match shown. It is sent with every request and, as a string, is the key for the
   * saved sort order.
   */
  private int             matchId;

  /**
   * Requires the MATCH_ID and MATCH_STATE extras. MatchState.valueOf throws if the state string is
   * null or names no constant, so the activity cannot start without valid extras.
   */
  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.start_line_up );
    mContext = this;
    initMatchStates();
    matchId = getIntent().getExtras().getInt( MATCH_ID );
    matchState = MatchState.valueOf( getIntent().getExtras().getString( MATCH_STATE ) );
    inUsersList = new ArrayList<User>();
    outUserList = new ArrayList<User>();
    viewHolder = new ViewHolder();
    S2SApplication application = ( S2SApplication ) getApplication();
    // The three permission flags all derive from the same COACH check, so a coach gets all of them
    // and any other role gets none.
    mCanRegister =
                   application.getUserSession().getAppalicationAccess().getRole() == Role.COACH ? true
                                                                                               : false;
    mUserCanSeePlayersStatus = application.getUserSession().getAppalicationAccess().getRole() == Role.COACH;
    mCanSetPresence =
                      application.getUserSession().getAppalicationAccess().getRole() == Role.COACH ? true
                                                                                                  : false;
    mMembers = new ArrayList<User>();
    viewHolder.sorting_btn = ( ImageView ) findViewById( R.id.start_line_up_img );
    viewHolder.sorting_btn.setOnClickListener( this );
    noParticipants = ( TextView ) findViewById( R.id.no_participants );
    // Only the playing list's adapter receives the userClicked callback. The not-playing adapter
    // is built without it.
    inBaseAdapter =
                    new StartLineUpAdapter( this, inUsersList, this, this::userClicked, matchState );
    outBaseAdapter = new StartLineUpAdapter( this, outUserList, this, matchState );
    matchMembersArrayAdapter =
                             new MatchMembersArrayAdapter( this, R.layout.match_team_item, mMembers,
                                                           this, false, mCanRegister,
                                                           mUserCanSeePlayersStatus,
                                                           mCanSetPresence, true, ActivityType.MATCH, true );
    info01 = ( TextView ) findViewById( R.id.info01 );
    info02 = ( TextView ) findViewById( R.id.info02 );
    viewHolder.notPlayingAdapterView =
                                       ( LinearAdapterView<User> ) findViewById( R.id.start_line_up_out );
    viewHolder.playingAdapterView =
                                    ( LinearAdapterView<User> ) findViewById( R.id.start_line_up_list_in );
    membersList = ( LinearAdapterView<User> ) findViewById( R.id.membersList );
    membersList.setAdapter( matchMembersArrayAdapter );
    membersList.setOnItemClickListener( this );
    viewHolder.mQuickRegistration =
                                  ( RelativeLayout ) findViewById( R.id.quick_register_rl );
    viewHolder.mQuickRegistration.setOnClickListener( this );
    viewHolder.saveIB = ( ImageButton ) findViewById( R.id.ib_home_icon );
    viewHolder.saveIB.setOnClickListener( this );
    viewHolder.mBackButton = ( ImageView ) findViewById( R.id.back_button );
    viewHolder.mBackButton.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        finish();
      }
    } );
    viewHolder.notPlayingAdapterView.setAdapter( outBaseAdapter );
    viewHolder.playingAdapterView.setAdapter( inBaseAdapter );
    // The returned array is discarded here. The call is made for its side effect of loading the
    // two arrays the position dialog needs.
    prepareWheelItems();
  }

  /**
   * Reloading in onStart refreshes the lists whenever the user comes back from quick registration
   * or the reason screen.
   */
  @Override
  protected void onStart() {
    super.onStart();
    getMatchInfo( matchId );
  }

  @Override
  protected void onResume() {
    super.onResume();
    S2SApplication appliciont = ( ( S2SApplication ) getApplication() );
    // Lets the shared image fetcher resume work while the screen is visible. onPause reverses this
    // and flushes its cache.
    appliciont.getImageFether().setExitTasksEarly( false );
  }

  @Override
  protected void onPause() {
    super.onPause();
    S2SApplication appliciont = ( ( S2SApplication ) getApplication() );
    appliciont.getImageFether().setExitTasksEarly( true );
    appliciont.getImageFether().flushCache();
  }

  /**
   * Caches the views looked up in onCreate so later code can reach them without new findViewById
   * calls.
   */
  private class ViewHolder {
    public LinearAdapterView<User> playingAdapterView;
    public LinearAdapterView<User> notPlayingAdapterView;
    public RelativeLayout          mQuickRegistration;
    public ImageButton             saveIB;
    public ImageView               mBackButton;
    public ImageView               sorting_btn;
  }

  /**
   * Fetches match info off the UI thread. The result is wrapped in TaskResultData holding either a
   * value or the caught exception, which onPostExecute inspects on the UI thread.
   */
  private class DataLoadTask extends
                             AsyncTask<Void, Void, TaskResultData<MatchInfoRequestResult>> {

    private final int matchId;

    public DataLoadTask( int matchId ) {
      this.matchId = matchId;
    }

    @Override
    protected TaskResultData<MatchInfoRequestResult> doInBackground( Void... params ) {
      TaskResultData<MatchInfoRequestResult> taskResultData =
        new TaskResultData<MatchInfoRequestResult>();
      RestService restService =
        ( ( S2SApplication ) getApplicationContext() ).getRestService();
      try {
        MatchInfoRequestResult matchInfoRequestResult =
          restService.getMatchInfo( matchId );
        Log.v( TAG, "matchInfoRequestResult:" + matchInfoRequestResult.getAccess() );
        taskResultData.setValue( matchInfoRequestResult );
      } catch ( S2SException e ) {
        taskResultData.setException( e );
      } catch ( IOException e ) {
        taskResultData.setException( e );
      }

      return taskResultData;

    }

    @Override
    protected void onPostExecute( TaskResultData<MatchInfoRequestResult> result ) {
      super.onPostExecute( result );

      // On success the three lists are rebuilt from scratch. On failure the error is only logged
      // and the lists keep their previous content.
      Exception exception = result.getException();
      if ( exception == null ) {
        MatchInfoRequestResult matchInfoRequestResult = result.getValue();
        Match match = matchInfoRequestResult.getMatch();

        // Kept for quick registration, which sends the full array to the next screen.
        players = match.getParticipants().getPlayerUsers();

        // The lists are cleared in place rather than replaced, because the adapters hold these
        // same instances.
        mMembers.clear();
        outUserList.clear();
        inUsersList.clear();
        matchMembersArrayAdapter.isHideLineup( match.getMatchSettings().getHideLineUp() );
        matchMembersArrayAdapter.setIsFutureEvent( true );
        // Keeps players whose type is not N, NA or dash, that is Y or any other type. For example,
        // a Y player numbered 16 goes to the not-playing list, a Y player numbered 7 to the
        // playing list, and an N player numbered 7 to neither.
        for ( User member : Arrays.asList( match.getParticipants().getPlayerUsers() ) ) {
          if ( member.getParticipation().getPresentType() != Participation.PresentType.N
               && member.getParticipation().getPresentType() != Participation.PresentType.NA
               && member
                   .getParticipation().getPresentType() != Participation.PresentType.dash ) {
            // Uniform numbers 16 and 17 go to the not-playing list
            if ( member.getMemberNo() == 16 || member.getMemberNo() == 17 )
              outUserList.add( member );
            else
              inUsersList.add( member );
          }
        }
        // The members list gets only the non-Y players, grouped by answer.
        mMembers.addAll( removeYesParticipantTypes( players ) );
        matchMembersArrayAdapter.notifyDataSetChanged();
        // First sorts by the default comparator from settings. A per-match sort saved below, if
        // any, then re-sorts both lists.
        Comparator<User> comparator = new SettingsManager( StartLineUpActivity.this).createSortingComparator();
        Collections.sort( outUserList, comparator );
        Collections.sort( inUsersList, comparator );
        // The sort button is only shown when the playing list has entries.
        if ( inUsersList.isEmpty() )
          viewHolder.sorting_btn.setVisibility( View.GONE );
        else
          viewHolder.sorting_btn.setVisibility( View.VISIBLE );
        // The empty-state text replaces both info lines only when both line-up lists are empty.
        if ( inUsersList.isEmpty() && outUserList.isEmpty() ) {
          noParticipants.setVisibility( View.VISIBLE );
          info01.setVisibility( View.GONE );
          info02.setVisibility( View.GONE );
        } else {
          noParticipants.setVisibility( View.GONE );
          info01.setVisibility( View.VISIBLE );
          info02.setVisibility( View.VISIBLE );
        }
        
         MatchManagerPreferences  match_manager_preferences = new MatchManagerPreferences(StartLineUpActivity.this);
         // The sort key is looked up by match id as a string, so match 42 uses the key "42". An
         // empty value means no sort was chosen for this match.
         if (!match_manager_preferences.getMatchTypeOfSorting(matchId + "").isEmpty()) {
         sorting(match_manager_preferences.getMatchTypeOfSorting(matchId + ""));
         }
        
        inBaseAdapter.notifyDataSetChanged();
        outBaseAdapter.notifyDataSetChanged();

      } else {
        if ( exception instanceof IOException ) {
          Log.e( TAG, exception.getMessage(), exception );
        } else if ( exception instanceof S2SException ) {
          Log.e( TAG, exception.getMessage(), exception );
        }
      }
    }

  }

  /**
   * Splits the list into four buckets and rewrites it in place in the order Y, others, NA, N,
   * returning the same list. Order within a bucket is kept. For example, [N a, Y b, dash c, NA d]
   * becomes [b, c, d, a], because dash falls into the "others" bucket.
   */
  private List<User> filterMember( List<User> memebers ) {
    mYesAnswerMember.clear();
    mNoAnswerMember.clear();
    mUNExpectedMember.clear();
    mWaitAnswerMember.clear();
    for ( User member : memebers ) {
      if ( member.getParticipation().getPresentType() == PresentType.Y ) {
        mYesAnswerMember.add( member );
      } else if ( member.getParticipation().getPresentType() == PresentType.NA )
        mUNExpectedMember.add( member );
      else if ( member.getParticipation().getPresentType() == PresentType.N )
        mNoAnswerMember.add( member );
      else mWaitAnswerMember.add( member );
    }
    memebers.clear();
    memebers.addAll( mYesAnswerMember );
    memebers.addAll( mWaitAnswerMember );
    memebers.addAll( mUNExpectedMember );
    memebers.addAll( mNoAnswerMember );
    return memebers;
  }

  /**
   * Drops every Y player, then groups the rest with filterMember, so the Y bucket ends up empty.
   * For example, [Y a, N b, dash c] gives [c, b].
   */
  private List<User> removeYesParticipantTypes( User[] players ) {
    List<User> memebers = new ArrayList<User>();
    for ( User user : players ) {
      if ( user.getParticipation().getPresentType() != Participation.PresentType.Y )
        memebers.add( user );
    }
    filterMember( memebers );
    return memebers;
  }

  /**
   * Reports a connection only when an active network exists and is connected. A null NetworkInfo
   * counts as offline.
   */
  private boolean isNetworkConnected() {
    ConnectivityManager connectivityManager = ( ( ConnectivityManager ) this
        .getSystemService( Context.CONNECTIVITY_SERVICE ) );
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }

  /**
   * Handles the quick-register area, the home icon and the sort button. The back button has its
   * own listener set in onCreate.
   */
  @Override
  public void onClick( View v ) {
    Intent intent;
    switch ( v.getId() ) {
    case R.id.quick_register_rl:
      if ( players == null )
        break;
      intent = new Intent( StartLineUpActivity.this, QuickRegistrationActivity.class );
      // Sends every player of the match, not only the filtered lists, along with the entry type
      // and the match id as a string.
      intent.putExtra( "member_list", ( Serializable ) Arrays.asList( players ) );
      intent.putExtra( "entry_type", ActivityType.MATCH );
      intent.putExtra( "event_id", matchId + "" );
      startActivity( intent );
      break;
    case R.id.ib_home_icon:
    case R.id.back_button:
      finish();
      break;
    case R.id.start_line_up_img:
      showSortingPopup();
      break;

    default:
      break;
    }
  }

  /**
   * Choice 0 to 3 maps to ByName, ByLastName, ByPosition and ByUniformNo. It sorts at once and
   * saves the key for this match, so the next load applies it again.
   */
  private void showSortingPopup() {
    String[] items = {
                      getString( R.string.first_name ), getString( R.string.last_name ),
                      getString( R.string.position ), getString( R.string.uniform_no )
    };
    MatchManagerPreferences  match_manager_preferences = new MatchManagerPreferences(StartLineUpActivity.this);
    DialogUtil.showListDialog( mContext, R.string.sort_by, new DialogUtil.onListItemClick() {

      @Override
      public void onItemClick( int position, String item ) {
        switch ( position ) {
        case 0:
          sorting( "ByName" );
          match_manager_preferences.setMatchTypeOfSorting(matchId + "", "ByName");
          break;
        case 1:
          sorting( "ByLastName" );
          match_manager_preferences.setMatchTypeOfSorting(matchId + "", "ByLastName");
          break;
        case 2:
          sorting( "ByPosition" );
          match_manager_preferences.setMatchTypeOfSorting(matchId + "", "ByPosition");
          break;
        case 3:
          sorting( "ByUniformNo" );
          match_manager_preferences.setMatchTypeOfSorting(matchId + "", "ByUniformNo");
          break;

        default:
          break;
        }
      }

      @Override
      public void onCancel() {

      }
    }, items );
  }

  /**
   * Re-sorts both line-up lists with the comparator for the given key and refreshes both adapters.
   * An unknown key changes nothing.
   */
  private void sorting( String string ) {
    switch ( string ) {
    case "ByName":
      Collections.sort( outUserList, new SettingsManager( this )
          .createSortingComparator( SettingsManager.SORT_TYPE_FIRST_NAME ) );
      Collections.sort( inUsersList, new SettingsManager( this )
          .createSortingComparator( SettingsManager.SORT_TYPE_FIRST_NAME ) );
      inBaseAdapter.notifyDataSetChanged();
      outBaseAdapter.notifyDataSetChanged();
      break;
    case "ByLastName":
      Collections.sort( outUserList, new SettingsManager( this )
          .createSortingComparator( SettingsManager.SORT_TYPE_LAST_NAME ) );
      Collections.sort( inUsersList, new SettingsManager( this )
          .createSortingComparator( SettingsManager.SORT_TYPE_LAST_NAME ) );
      inBaseAdapter.notifyDataSetChanged();
      outBaseAdapter.notifyDataSetChanged();
      break;
    case "ByPosition":
      Collections.sort( outUserList, new SettingsManager( this )
          .createSortingComparator( SettingsManager.SORT_TYPE_POSITION ) );
      Collections.sort( inUsersList, new SettingsManager( this )
          .createSortingComparator( SettingsManager.SORT_TYPE_POSITION ) );
      inBaseAdapter.notifyDataSetChanged();
      outBaseAdapter.notifyDataSetChanged();
      break;
    case "ByUniformNo":
      Collections.sort( outUserList, new SettingsManager( this )
          .createSortingComparator( SettingsManager.SORT_TYPE_UNIFORM_NO ) );
      Collections.sort( inUsersList, new SettingsManager( this )
          .createSortingComparator( SettingsManager.SORT_TYPE_UNIFORM_NO ) );
      inBaseAdapter.notifyDataSetChanged();
      outBaseAdapter.notifyDataSetChanged();
      break;
    default:
      break;
    }
  }

  /**
   * Moves mUser between the lists locally before asking the server. mIsSubsituted true means out
   * to in, false means in to out. The re-sort uses the default comparator, not the saved per-match
   * one.
   */
  @Override
  public void updateUserPosition( int userId, int playerPosition, List<User> usersList, boolean mIsSubsituted,
                                  User mUser ) {
    if ( mIsSubsituted ) {
      outUserList.remove( mUser );
      inUsersList.add( mUser );
    } else {
      inUsersList.remove( mUser );
      outUserList.add( mUser );
    }
    Comparator<User> comparator = new SettingsManager( StartLineUpActivity.this).createSortingComparator();
    Collections.sort( outUserList, comparator );
    Collections.sort( inUsersList, comparator );
    inBaseAdapter.notifyDataSetChanged();
    outBaseAdapter.notifyDataSetChanged();
    // When offline, only the connection dialog is shown and the local move stays in place.
    if ( isNetworkConnected() ) {
      new UpdateUserPositionTask( userId, playerPosition ).execute();
    } else
      UIUtils.showConnectionErrorDialog( this );
  }

  /**
   * Sends match id, user id and position as strings. Failures are only logged, and no reload
   * follows.
   */
  private class UpdateUserPositionTask extends
                                       AsyncTask<Void, Void, TaskResultData<String>> {

    private final int position;
    private final int userId;

    public UpdateUserPositionTask( int userId, int position ) {
      this.position = position;
      this.userId = userId;
    }

    @Override
    protected TaskResultData<String> doInBackground( Void... params ) {
      TaskResultData<String> taskResultData = new TaskResultData<String>();

      RestService restService =
        ( ( S2SApplication ) getApplicationContext() ).getRestService();
      try {
        String s =
          restService.updatePlyaerPosition( String.valueOf( matchId ),
                                            String.valueOf( userId ),
                                            String.valueOf( position ) );
        taskResultData.setValue( s );

      } catch ( S2SException e ) {
        taskResultData.setException( e );
      } catch ( IOException e ) {
        taskResultData.setException( e );
      }

      return taskResultData;

    }

    @Override
    protected void onPostExecute( TaskResultData<String> result ) {
      super.onPostExecute( result );

      Exception exception = result.getException();
      if ( exception != null ) {
        if ( exception instanceof IOException ) {
          Log.e( TAG, exception.getMessage(), exception );
        } else if ( exception instanceof S2SException ) {
          Log.e( TAG, exception.getMessage(), exception );
        }
      }
    }
  }

  @Override
  public void onItemClick( LinearAdapterView<User> linearAdapterView, View view, int position ) {

  }

  /**
   * Shows the position labels. The tapped index is translated through playerPositionsIndexValue
   * before the request, so the server gets the mapped value rather than the list index.
   */
  private void showPopupPostion( final int userId, final int playerPos, final List<User> usersList,
                                 final boolean mIsSubsituted, final User mUser ) {
    AlertDialog.Builder alert = new AlertDialog.Builder( this );
    alert.setTitle( getString( R.string.define_lineup ) ).setItems( playerPositionsItems_set,
                                                                   new DialogInterface.OnClickListener() {
                                                                     @Override
                                                                     public void onClick(
                                                                                          DialogInterface dialog,
                                                                                          int which ) {
                                                                       updatePlayerPosition( playerPositionsIndexValue[which],
                                                                                             mUser );
                                                                       dialog.dismiss();
                                                                     }
                                                                   } );
    alert.create().show();
  }

  /**
   * Starts the position change only when a network is up. Otherwise it shows the connection error
   * dialog.
   */
  private void updatePlayerPosition( int playerPosIndx, final User mUser ) {
    if ( isNetworkConnected() ) {
      new ChangePosition( playerPosIndx, mUser ).execute();
    } else
      UIUtils.showConnectionErrorDialog( this );
  }

  /**
   * Builds a picker array with "-" in front of the wheel labels; a wheel of 3 labels gives 4
   * items. It also loads the label and value arrays used by the position dialog.
   */
  protected String[] prepareWheelItems() {
    String[] playerPositionsItems_get =
      getResources().getStringArray( R.array.player_postitions_wheel );

    playerPositionsItems_set =
      getResources().getStringArray( R.array.player_postitions_new );

    playerPositionsIndexValue =
      getResources().getIntArray( R.array.player_positions_new_index_value );

    String[] itemsP = new String[playerPositionsItems_get.length + 1];
    itemsP[0] = "-";

    for ( int i = 0; i < playerPositionsItems_get.length; i += 1 ) {
      itemsP[i + 1] = playerPositionsItems_get[i];
    }
    return itemsP;
  }

  /**
   * Sets a player's position on the server and reloads the match on success, so both lists reflect
   * the server state.
   */
  private class ChangePosition extends AsyncTask<Void, Void, TaskResultData<String>> {

    private final int  position;
    private final User user;

    public ChangePosition( int i, User user ) {
      this.position = i;
      this.user = user;
    }

    @Override
    protected TaskResultData<String> doInBackground( Void... params ) {
      TaskResultData<String> taskResultData = new TaskResultData<String>();

      RestService restService =
        ( ( S2SApplication ) getApplicationContext() ).getRestService();
      try {
        restService.updatePlyaerPosition( String.valueOf( matchId ),
                                          String.valueOf( user.getId() ),
                                          String.valueOf( position ) );
        // An empty string marks success. onPostExecute only checks for an exception.
        taskResultData.setValue( new String() );

      } catch ( S2SException e ) {
        taskResultData.setException( e );
      } catch ( IOException e ) {
        taskResultData.setException( e );
      }

      return taskResultData;

    }

    @Override
    protected void onPostExecute( TaskResultData<String> result ) {
      super.onPostExecute( result );

      Exception exception = result.getException();
      if ( exception == null ) {
        getMatchInfo( matchId );
      } else {
        if ( exception instanceof IOException ) {
          Log.e( TAG, exception.getMessage(), exception );
        } else if ( exception instanceof S2SException ) {
          Log.e( TAG, exception.getMessage(), exception );
        }
      }
    }
  }

  /**
   * Every reload goes through this network check. When offline, a connection dialog is shown
   * instead of starting the task.
   */
  private void getMatchInfo( int matchId ) {
    if ( isNetworkConnected() ) {
      DataLoadTask task = new DataLoadTask( matchId );
      task.execute();
    } else
      UIUtils.showConnectionErrorDialog( this );
  }

  /**
   * A yes answer carries reason id 0 and an empty comment. matchId is passed as the entry id.
   */
  @Override
  public void onYesClicked( User user, int position ) {
    new ParticipationTask( PresentType.Y, 0, matchId, user.getId(), "" ).execute();
  }

  @Override
  public void onNAClicked( User user, int position ) {

    // The dash answer is sent the same way as yes, with no reason and no comment.
    new ParticipationTask( PresentType.dash, 0, matchId, user.getId(), "" ).execute();
  }

  /**
   * Sends nothing yet. It opens the reason chooser with the current reason, list position and
   * user, and the no request is sent from onActivityResult once a reason comes back.
   */
  @Override
  public void onNoClicked( User user, int position ) {
    mIsReasonActivityCalled = true;
    Intent intent = new Intent( StartLineUpActivity.this, ReasonChooseActivity.class );
    intent.putExtra( "extra_reason_id", user.getParticipation().getReasonId() );
    intent.putExtra( "extra_reason_id", user.getParticipation().getReasonId() );
    intent.putExtra( "extra_position_id", position );
    intent.putExtra( "extra_user", user );
    startActivityForResult( intent, REASON_CHOOSE_REQUEST_CODE );

  }

  /**
   * Only an OK result from the reason chooser sends the no answer. The position extra indexes
   * mMembers, so the list must not have been reloaded in between.
   */
  @Override
  public void onActivityResult( int requestCode, int resultCode, Intent data ) {

    if ( requestCode == REASON_CHOOSE_REQUEST_CODE ) {
      if ( resultCode == RESULT_OK ) {

        mIsReasonActivityCalled = true;
        int reasonId = data.getExtras().getInt( "extra_reason_id" );
        int position = data.getExtras().getInt( "extra_position_id" );
        // A null or empty comment is sent as an empty string.
        String comment = data.getExtras().getString( "extra_comment" );
        mMembers.get( position ).getParticipation().setReasonId( reasonId );
        User user = ( User ) data.getExtras().getSerializable( "extra_user" );
        ParticipationTask task =
          new ParticipationTask( PresentType.N, reasonId, matchId, user.getId(), comment != null
                                                                                 && comment.length() > 0 ? comment
                                                                                                         : "" );
        task.execute();
      }
    }
    super.onActivityResult( requestCode, resultCode, data );
  }

  /**
   * Sends one participation answer. doInBackground returns null on either exception, which
   * onPostExecute treats as failure.
   */
  private class ParticipationTask extends AsyncTask<Void, Void, BaseResponse> {

    private PresentType presentType;
    private int         reasonId;
    private int         entryId;
    private int         userId;
    private String      comment;

    public ParticipationTask( PresentType presentType, int reasonId, int entryId, int userId,
                              String comment ) {
      this.presentType = presentType;
      this.reasonId = reasonId;
      this.entryId = entryId;
      this.userId = userId;
      this.comment = comment;
    }

    @Override
    protected BaseResponse doInBackground( Void... params ) {
      S2SApplication application = ( ( S2SApplication ) getApplicationContext() );
      RestService restService = application.getRestService();
      try {
        return restService.setMatchParticipationStatusV1( presentType, reasonId, entryId, userId, comment );

      } catch ( IOException e ) {
        e.printStackTrace();
      } catch ( S2SException e ) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute( BaseResponse response ) {
      super.onPostExecute( response );
      try {
        // On failure, the message held by the shared Error instance is shown as a toast. On
        // success, the match is reloaded so every list reflects the new answer.
        if ( response == null ) {
          com.s2s.fm.entity.Error.getInstance().getMessage();
          Toast.makeText( getApplicationContext(),
                          com.s2s.fm.entity.Error.getInstance().getMessage(), Toast.LENGTH_SHORT ).show();
        } else {
          SettingsManager sm = new SettingsManager( StartLineUpActivity.this);
          getMatchInfo( matchId );
        }
      } catch ( Exception e ) {
        e.printStackTrace();
      }
    }
  }

}
